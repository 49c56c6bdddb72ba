/*
 * Last step of the do-nothing chain: takes a string, has no effect.
 */
package com.pridalio.android.gamebase

object SpecificUserConsumer : (String) -> Unit {
    override fun invoke(it: String) {
    }
}

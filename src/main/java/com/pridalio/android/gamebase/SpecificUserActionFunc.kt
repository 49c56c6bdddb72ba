/*
 * Ignores the action and returns SpecificUserConsumer, whose call does nothing.
 */
package com.pridalio.android.gamebase

object SpecificUserActionFunc : (String?) -> ((String) -> Unit) {
    override fun invoke(action: String?): (String) -> Unit {
        return SpecificUserConsumer
    }
}

/*
 * Ignores this string and returns SpecificUserActionFunc, continuing the do-nothing chain.
 */
package com.pridalio.android.gamebase

object SpecificUserCategoryFunc : (String) -> ((String) -> ((String) -> Unit)) {
    override fun invoke(it: String): (String) -> ((String) -> Unit) {
        return SpecificUserActionFunc
    }
}

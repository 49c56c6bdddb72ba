/*
 * Ignores the user fields map and returns SpecificUserCategoryFunc, so the remaining arguments are
 * discarded.
 */
package com.pridalio.android.gamebase

object SpecificUserFieldsFunc : (Map<String, Any?>) -> ((String) -> ((String) -> ((String) -> Unit))) {
    override fun invoke(it: Map<String, Any?>): (String) -> ((String) -> ((String) -> Unit)) {
        return SpecificUserCategoryFunc
    }
}

/*
 * Curried code builder that takes the body and then the category through
 * StabilityCodeWithCategoryFunc.
 */
package com.pridalio.android.gamebase

internal class StabilityCodeFunc : (String) -> (String) -> String {
    override fun invoke(stabilityBody: String): (String) -> String = StabilityCodeWithCategoryFunc(stabilityBody)
}

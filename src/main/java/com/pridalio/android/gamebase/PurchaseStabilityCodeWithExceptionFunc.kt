/*
 * Curried entry point that takes an optional exception and returns
 * PurchaseStabilityCodeWithExceptionBodyFunc, which then takes two strings in turn.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseException

internal class PurchaseStabilityCodeWithExceptionFunc :
    (GamebaseException?) -> (String) -> (String) -> String {
    override fun invoke(gbException: GamebaseException?): (String) -> (String) -> String = PurchaseStabilityCodeWithExceptionBodyFunc(gbException)
}

/*
 * Curried entry point for outcome-aware codes. It fixes the exception, then takes the body and the
 * category through StabilityCodeWithExceptionBodyFunc.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseException

internal class StabilityCodeWithExceptionFunc : (GamebaseException?) -> (String) -> (String) -> String {
    override fun invoke(gbException: GamebaseException?): (String) -> (String) -> String = StabilityCodeWithExceptionBodyFunc(gbException)
}

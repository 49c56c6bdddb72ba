/*
 * Adds the exception's outcome suffix to the body before the category step. For example, "LOGIN"
 * with a failure becomes "LOGIN_FAILED" and then "GB_AUTH_LOGIN_FAILED".
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseException

internal class StabilityCodeWithExceptionBodyFunc(private val gbException: GamebaseException?): (String) -> (String) -> String {
    override fun invoke(stabilityBody: String): (String) -> String = StabilityCodeFunc().invoke("${stabilityBody}_${StabilityCodeSuffixWithExceptionFunc().invoke(gbException)}")
}

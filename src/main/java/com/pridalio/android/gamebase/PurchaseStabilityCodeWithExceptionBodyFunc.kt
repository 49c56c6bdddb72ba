/*
 * A function object. Given a stability body, it joins the body with an underscore to the suffix
 * that StabilityCodeSuffixWithExceptionFunc derives from the held exception. It passes that string
 * to getPurchaseStabilityCodeFunc and returns the function that call gives back.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseException

/**
 * Purchase twin of StabilityCodeWithExceptionBodyFunc: body "PURCHASE" on failure gives
 * "GB_IAP_PURCHASE_FAILED"; the category step is dropped by getPurchaseStabilityCodeFunc.
 */
internal class PurchaseStabilityCodeWithExceptionBodyFunc(private val gbException: GamebaseException?): (String) -> (String) -> String {
    override fun invoke(stabilityBody: String): (String) -> String = getPurchaseStabilityCodeFunc("${stabilityBody}_${StabilityCodeSuffixWithExceptionFunc().invoke(gbException)}")
}

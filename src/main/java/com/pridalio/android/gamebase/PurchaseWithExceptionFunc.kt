/*
 * Curried entry for reporting a purchase that failed with an exception; each later argument is
 * taken by a separate call.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseException

object PurchaseWithExceptionFunc : (GamebaseException?) -> ((GamebaseInternalReport) -> ((Map<String, Any?>) -> ((String) -> ((String?) -> ((String) -> Unit))))) {
    override fun invoke(gbException: GamebaseException?): (GamebaseInternalReport) -> ((Map<String, Any?>) -> ((String) -> ((String?) -> ((String) -> Unit)))) {
        // One exception, possibly null, sets the factory input, the log level and the
        // stability-code function together.
        return ReportIndexFactory(gbException)(getLogLevel(gbException))(PurchaseStabilityCodeWithExceptionFunc()(gbException))
    }
}

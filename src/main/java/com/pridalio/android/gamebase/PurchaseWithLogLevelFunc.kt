/*
 * Curried entry for a purchase report whose log level comes from the caller, not from an
 * exception.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.logger.LogLevel

object PurchaseWithLogLevelFunc : (LogLevel) -> ((GamebaseInternalReport) -> ((Map<String, Any?>) -> ((String) -> ((String?) -> ((String) -> Unit))))) {
    override fun invoke(logLevel: LogLevel): (GamebaseInternalReport) -> ((Map<String, Any?>) -> ((String) -> ((String?) -> ((String) -> Unit)))) {
        // No exception is involved, so null is passed and getPurchaseStabilityCodeFunc supplies
        // the stability code.
        return ReportIndexFactory(null)(logLevel)(getPurchaseStabilityCodeFunc)
    }
}

/*
 * Fifth step of the chain: it holds the stability function, report, exception and log level. Once
 * it receives the user fields map, whose values may be null, it builds a ReportIndexWithUserFields
 * that carries all five values.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.logger.LogLevel

internal class ReportIndexWithReport(
    val getStabilityCodeFunc: (String) -> (String) -> String,
    private val internalReport: GamebaseInternalReport,
    val gbException: GamebaseException?,
    private val logLevel: LogLevel
) : ((Map<String, Any?>) -> ReportIndexWithUserFields) {

    override fun invoke(userFields: Map<String, Any?>): ReportIndexWithUserFields {
        return ReportIndexWithUserFields(
            getStabilityCodeFunc,
            internalReport,
            userFields,
            gbException,
            logLevel
        )
    }
}

/*
 * Third step of the chain: it keeps the exception and log level, then takes the stability-code
 * function, a curried two-string function returning a String, and passes all three to
 * ReportIndexWithStability.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.logger.LogLevel

internal class ReportIndexWithLogLevel(
    val gbException: GamebaseException?,
    private val logLevel: LogLevel
) : (((String) -> (String) -> String) -> ReportIndexWithStability) {

    override fun invoke(getStabilityCodeFunc: (String) -> (String) -> String): ReportIndexWithStability {
        return ReportIndexWithStability(getStabilityCodeFunc, gbException, logLevel)
    }
}

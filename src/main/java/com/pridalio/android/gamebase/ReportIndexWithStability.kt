/*
 * Fourth step of the chain: with the stability-code function, exception and log level bound, it
 * takes the internal report and returns a ReportIndexWithReport. Each call builds a new object, so
 * one instance can serve several reports.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.logger.LogLevel

internal class ReportIndexWithStability(
    private val getStabilityCodeFunc: (String) -> (String) -> String,
    private val gbException: GamebaseException?,
    private val logLevel: LogLevel
) : ((GamebaseInternalReport) -> ReportIndexWithReport) {

    override fun invoke(internalReport: GamebaseInternalReport): ReportIndexWithReport {
        return ReportIndexWithReport(
            getStabilityCodeFunc,
            internalReport,
            gbException,
            logLevel
        )
    }
}

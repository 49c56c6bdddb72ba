/*
 * Gates a report on the internal report's isSpecificUserUseFlag, using the log level given at
 * construction.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.logger.LogLevel

class SpecificUserReportFunc(private val logLevel: LogLevel) : (GamebaseInternalReport) -> ((Map<String, Any?>) -> ((String) -> ((String) -> ((String) -> Unit)))) {
    override fun invoke(internalReport: GamebaseInternalReport): (Map<String, Any?>) -> ((String) -> ((String) -> ((String) -> Unit))) {
        // When the flag is false, SpecificUserFieldsFunc takes the remaining four arguments and
        // does nothing with them.
        return if (internalReport.isSpecificUserUseFlag) {
            ReportIndexWithLogLevelFactory(logLevel)(internalReport)
        } else {
            SpecificUserFieldsFunc
        }
    }
}

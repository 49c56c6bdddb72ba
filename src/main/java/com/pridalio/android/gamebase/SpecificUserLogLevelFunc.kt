/*
 * Curried entry for a specific-user report: puts the log level into a SpecificUserReportFunc,
 * which then chooses, per internal report, the real or do-nothing path.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.logger.LogLevel

object SpecificUserLogLevelFunc : (LogLevel) -> ((GamebaseInternalReport) -> ((Map<String, Any?>) -> ((String) -> ((String) -> ((String) -> Unit))))) {
    override fun invoke(logLevel: LogLevel): (GamebaseInternalReport) -> ((Map<String, Any?>) -> ((String) -> ((String) -> ((String) -> Unit)))) {
        return SpecificUserReportFunc(logLevel)
    }
}

package com.pridalio.android.gamebase

import com.pridalio.android.logger.LogLevel

internal object ReportIndexWithLogLevelFactory :
    ((LogLevel) -> (GamebaseInternalReport) -> (Map<String, Any>) -> (String) -> (String) -> (String) -> Unit) {

    override fun invoke(logLevel: LogLevel): (GamebaseInternalReport) -> (Map<String, Any>) -> (String) -> (String) -> (String) -> Unit {
        // No exception here: passes null and the plain stabilityCodeFunc instead of the
        // exception-based one.
        return reportIndexFunc(null)(logLevel)(stabilityCodeFunc)
    }
}

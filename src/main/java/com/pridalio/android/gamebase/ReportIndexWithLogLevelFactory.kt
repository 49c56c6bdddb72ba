package com.pridalio.android.gamebase

import com.pridalio.android.logger.LogLevel

internal object ReportIndexWithLogLevelFactory :
    ((LogLevel) -> (GamebaseInternalReport) -> (Map<String, Any?>) -> (String) -> (String?) -> (String) -> Unit) {

    override fun invoke(logLevel: LogLevel): (GamebaseInternalReport) -> (Map<String, Any?>) -> (String) -> (String?) -> (String) -> Unit {
        // No exception here: passes null and the plain StabilityCodeFunc instead of the
        // exception-based one.
        return ReportIndexFactory(null)(logLevel)(StabilityCodeFunc())
    }
}

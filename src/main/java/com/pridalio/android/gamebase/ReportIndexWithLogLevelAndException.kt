package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.logger.LogLevel

internal class ReportIndexWithLogLevelAndException(
    private val gbException: GamebaseException?
) : ((LogLevel) -> (GamebaseInternalReport) -> (Map<String, Any?>) -> (String) -> (String?) -> (String) -> Unit) {

    override fun invoke(logLevel: LogLevel): (GamebaseInternalReport) -> (Map<String, Any?>) -> (String) -> (String?) -> (String) -> Unit {
        // Caller's log level replaces getLogLevel, but the stability code still uses the
        // exception-based function.
        return ReportIndexFactory(gbException)(logLevel)(StabilityCodeWithExceptionFunc()(gbException))
    }
}

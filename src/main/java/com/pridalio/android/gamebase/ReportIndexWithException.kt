/*
 * Second step of the curried reporting chain: it holds the exception and, once given a log level,
 * passes both into a new ReportIndexWithLogLevel.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.logger.LogLevel

internal class ReportIndexWithException(val gbException: GamebaseException?) :
    ((LogLevel) -> ReportIndexWithLogLevel) {

    override fun invoke(logLevel: LogLevel): ReportIndexWithLogLevel {
        return ReportIndexWithLogLevel(gbException, logLevel)
    }
}

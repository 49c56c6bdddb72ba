/*
 * Binds a possibly null exception into ReportIndexWithLogLevelAndException, whose call then takes
 * a log level chosen by the caller instead of deriving one.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseException

internal object ReportIndexWithLogLevelAndExceptionFactory :
    ((GamebaseException?) -> ReportIndexWithLogLevelAndException) {

    override fun invoke(e: GamebaseException?): ReportIndexWithLogLevelAndException {
        return ReportIndexWithLogLevelAndException(e)
    }
}

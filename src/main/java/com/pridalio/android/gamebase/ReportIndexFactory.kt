/*
 * Starts the curried reporting chain by wrapping a possibly null exception in a new
 * ReportIndexWithException.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseException

internal object ReportIndexFactory : ((GamebaseException?) -> ReportIndexWithException) {

    override fun invoke(e: GamebaseException?): ReportIndexWithException {
        return ReportIndexWithException(e)
    }
}

/*
 * Binds a possibly null exception into a new ReportIndexToSpecificUser, so the specific-user flag
 * is checked later for each report.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseException

internal object ReportIndexToSpecificUserFactory :
    ((GamebaseException?) -> ReportIndexToSpecificUser) {

    override fun invoke(e: GamebaseException?): ReportIndexToSpecificUser {

        return ReportIndexToSpecificUser(e)
    }

}

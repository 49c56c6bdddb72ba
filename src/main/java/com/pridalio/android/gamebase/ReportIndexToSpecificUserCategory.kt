/*
 * One link of the no-op chain: it ignores the category string and returns the key object.
 */
package com.pridalio.android.gamebase

internal object ReportIndexToSpecificUserCategory : ((String) -> ReportIndexToSpecificUserKey) {

    override fun invoke(it: String): ReportIndexToSpecificUserKey {

        return ReportIndexToSpecificUserKey
    }

}

/*
 * First link of the no-op chain after the flag check: it ignores the user fields map and returns
 * the category object.
 */
package com.pridalio.android.gamebase

internal object ReportIndexToSpecificUserFields :
    ((Map<String, Any>) -> ReportIndexToSpecificUserCategory) {

    override fun invoke(it: Map<String, Any>): ReportIndexToSpecificUserCategory {

        return ReportIndexToSpecificUserCategory
    }

}

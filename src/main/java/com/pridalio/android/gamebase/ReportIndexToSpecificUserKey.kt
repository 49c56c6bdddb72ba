/*
 * Ignores a possibly null key string and returns the final no-op consumer.
 */
package com.pridalio.android.gamebase

internal object ReportIndexToSpecificUserKey :
    ((String?) -> ReportIndexToSpecificUserConsumer) {

    override fun invoke(it: String?): ReportIndexToSpecificUserConsumer {

        return ReportIndexToSpecificUserConsumer
    }

}

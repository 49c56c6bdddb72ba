/*
 * Curried entry for the transfer-account report: takes the exception, which may be null, and
 * passes it on to TransferInternalReportFunc.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseException

object TransferFunc : (GamebaseException?) -> ((GamebaseInternalReport) -> ((Map<String, Any?>) -> ((String) -> Unit))) {
    override fun invoke(gbException: GamebaseException?): (GamebaseInternalReport) -> ((Map<String, Any?>) -> ((String) -> Unit)) {
        return TransferInternalReportFunc(gbException)
    }
}

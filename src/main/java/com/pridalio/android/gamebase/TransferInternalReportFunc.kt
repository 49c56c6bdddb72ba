/*
 * Middle step of the transfer-account chain: keeps the exception and, given the internal report,
 * builds a TransferFieldsFunc holding both.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseException

class TransferInternalReportFunc(private val gbException: GamebaseException?) : (GamebaseInternalReport) -> ((Map<String, Any?>) -> ((String) -> Unit)) {
    override fun invoke(internalReport: GamebaseInternalReport): (Map<String, Any?>) -> ((String) -> Unit) {
        return TransferFieldsFunc(gbException, internalReport)
    }
}

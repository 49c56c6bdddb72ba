/*
 * Last stored step of the transfer-account report: given the user fields, it fixes the next two
 * strings to "Auth" and "TransferAccount", leaving one string.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseException

class TransferFieldsFunc(private val gbException: GamebaseException?, private val internalReport: GamebaseInternalReport) : (Map<String, Any?>) -> ((String) -> Unit) {
    override fun invoke(userFields: Map<String, Any?>): (String) -> Unit {
        return ReportIndexWithExceptionFactory(gbException)(internalReport)(userFields)("Auth")("TransferAccount")
    }
}

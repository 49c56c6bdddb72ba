/*
 * Adds to TermsCallback the hook that receives the sequence, version, payload and exception of a
 * terms update.
 */
package com.pridalio.android.gamebase.terms.update

import com.pridalio.android.gamebase.base.GamebaseException

import org.json.JSONObject

internal interface UpdateTermsCallback : TermsCallback {
    fun onUpdateTermsResult(termsSeq: Int, termsVersion: String, updateTermsPayload: JSONObject, gbException: GamebaseException)
}

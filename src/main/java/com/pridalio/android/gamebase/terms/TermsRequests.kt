/*
 * Sends the two terms requests through TcgbClient and turns each answer into a callback result,
 * with errorOf choosing between a transport failure and a server refusal. queryTerms parses the
 * whole answer text into the result. updateTerms sends the configuration without termsSeq as
 * payload and also passes failures to the internal report when one is set.
 */
package com.pridalio.android.gamebase.terms

import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseCallback
import com.pridalio.android.gamebase.GamebaseCore
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.TcgbClient
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.protocol.ProtocolResponse
import com.pridalio.android.gamebase.terms.data.GamebaseQueryTermsResult
import com.pridalio.android.gamebase.terms.data.GamebaseUpdateTermsConfiguration
import com.pridalio.android.gamebase.terms.request.QueryTermsRequest
import com.pridalio.android.gamebase.terms.request.UpdateTermsRequest
import org.json.JSONObject

private const val TAG = "GamebaseTerms"

/** The transport's error, or the server's when it refused the request; null on success. */
private fun errorOf(response: ProtocolResponse?, exception: GamebaseException?, apiId: String): GamebaseException? =
    exception ?: response?.takeIf { !it.isSuccess }?.toGamebaseException(TAG, apiId)

/**
 * Asks "tos" for the app's terms with the logged-in user's agreements (none before login); the
 * answer's top-level members are the GamebaseQueryTermsResult. Called back on a transport thread.
 */
internal fun queryTerms(callback: GamebaseDataCallback<GamebaseQueryTermsResult>) {
    TcgbClient.getInstance().sendRequest(QueryTermsRequest(Gamebase.getUserID())) { _, response, exception ->
        val error = errorOf(response, exception, "queryTerms")
        // The whole answer text, header included, goes to GamebaseQueryTermsResult.from; the
        // callback gets either a result or an error, never both.
        callback.onCallback(if (error == null) GamebaseQueryTermsResult.from(response!!.toJsonString()) else null, error)
    }
}

/**
 * Sends the user's agreements (payload: termsVersion and contents) to "tos". A failed update also
 * goes to the internal report, the UpdateTermsCallback. Needs a logged-in user.
 */
internal fun updateTerms(configuration: GamebaseUpdateTermsConfiguration, callback: GamebaseCallback?) {
    val userId = Gamebase.getUserID()
    if (userId == null) {
        // Checked before anything is sent, so without a user no request goes out and the internal
        // report is not told.
        callback?.onCallback(GamebaseError.newError(TAG, GamebaseError.NOT_LOGGED_IN))
        return
    }
    // termsSeq travels separately in the request, so it is removed from the payload:
    // {"termsSeq":3,"termsVersion":"1.0","contents":[...]} becomes
    // {"termsVersion":"1.0","contents":[...]}.
    val payload = JSONObject(configuration.toJsonString()).apply { remove("termsSeq") }
    TcgbClient.getInstance().sendRequest(UpdateTermsRequest(configuration.termsSeq, userId, payload)) { _, response, exception ->
        val error = errorOf(response, exception, "updateTerms")
        if (error != null) {
            // The safe call skips the report when none is set; it receives the same payload that
            // was sent.
            GamebaseCore.getInstance().gamebaseInternalReport?.onUpdateTermsResult(configuration.termsSeq, configuration.termsVersion, payload, error)
        }
        callback?.onCallback(error)
    }
}

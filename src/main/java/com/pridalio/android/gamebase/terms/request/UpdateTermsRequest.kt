/*
 * Builds the tos "updateTerms" request. The terms sequence and user id become parameters, and
 * every top-level key of the given JSON object is copied into the request payload.
 */
package com.pridalio.android.gamebase.terms.request

import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.protocol.GamebaseProtocolRequest

import org.json.JSONObject

internal class UpdateTermsRequest(termsSeq: Int, userId: String, payload: JSONObject) : GamebaseProtocolRequest(
    "tos",
    "updateTerms",
    GamebaseSystemInfo.getInstance().serverApiVersion.toString(),
    GamebaseSystemInfo.getInstance().appId.toString(),
    Gamebase.getAccessToken(),
    5
) {
    init {
        addParameter("termsSeq", termsSeq)
        addParameter("userId", userId)
        // Only top-level keys are walked; nested objects or arrays are passed on as single values.
        val keys = payload.keys()
        while (keys.hasNext()) {
            val key: String = keys.next()
            // Each key is copied once, under the same name as in the source object.
            addPayload(key, payload.get(key))
        }
    }

    companion object
}

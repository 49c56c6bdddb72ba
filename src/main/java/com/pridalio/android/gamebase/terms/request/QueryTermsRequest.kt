/*
 * Builds the tos "queryTerms" server request. The user, the country codes and the language codes
 * are read and added as parameters once, at construction.
 */
package com.pridalio.android.gamebase.terms.request

import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.protocol.GamebaseProtocolRequest

/**
 * API version, app id and access token are read from global state when the request is created, not
 * when it is sent.
 */
internal class QueryTermsRequest(userId: String?) : GamebaseProtocolRequest(
    "tos",
    "queryTerms",
    GamebaseSystemInfo.getInstance().serverApiVersion.toString(),
    GamebaseSystemInfo.getInstance().appId.toString(),
    Gamebase.getAccessToken(),
    5
) {
    init {
        // userId is optional; when it is null the parameter is left out.
        if (userId != null) {
            addParameter("userId", userId)
        }
        addParameter("usimCountryCode", GamebaseSystemInfo.getInstance().countryCodeOfUSIM)
        addParameter("deviceCountryCode", GamebaseSystemInfo.getInstance().countryCodeOfDevice)
        addParameter("displayLanguage", GamebaseSystemInfo.getInstance().displayLanguageCode)
        // Requires deviceLanguageCode to be set, or construction throws a NullPointerException.
        addParameter("deviceLanguage", GamebaseSystemInfo.getInstance().deviceLanguageCode!!)
    }

    companion object
}

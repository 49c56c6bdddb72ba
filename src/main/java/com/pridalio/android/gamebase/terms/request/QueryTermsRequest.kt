package com.pridalio.android.gamebase.terms.request

import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.protocol.ProtocolRequest

internal class QueryTermsRequest(userId: String?) : ProtocolRequest(
    "tos",
    "queryTerms",
    GamebaseSystemInfo.getInstance().serverApiVersion.toString(),
    GamebaseSystemInfo.getInstance().appId.toString(),
    Gamebase.getAccessToken(),
    5
) {
    init {
        // userId is optional; when null the parameter is left out rather than sent as null.
        if (userId != null) {
            putParameter("userId", userId)
        }
        putParameter("usimCountryCode", GamebaseSystemInfo.getInstance().countryCodeOfUSIM)
        putParameter("deviceCountryCode", GamebaseSystemInfo.getInstance().countryCodeOfDevice)
        putParameter("displayLanguage", GamebaseSystemInfo.getInstance().displayLanguageCode)
        // The !! throws NullPointerException during construction if the device language code is
        // null.
        putParameter("deviceLanguage", GamebaseSystemInfo.getInstance().deviceLanguageCode!!)
    }

    companion object
}

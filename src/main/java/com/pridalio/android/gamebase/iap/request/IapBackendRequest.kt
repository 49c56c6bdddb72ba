/*
 * Base for requests to the iap-backend service. It builds the protocol request from the subclass's
 * apiId, the system info and the current access token, then adds storeCode when one is set.
 */
package com.pridalio.android.gamebase.iap.request

import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.reportError
import com.pridalio.android.gamebase.protocol.GamebaseProtocolRequest

/**
 * 구매 요청 클래스입니다.
 */
internal open class IapBackendRequest(apiId: String) :
    GamebaseProtocolRequest(
        "iap-backend", apiId, GamebaseSystemInfo.getInstance().serverApiVersion.toString(),
        GamebaseSystemInfo.getInstance().appId.toString(), Gamebase.getAccessToken(), 5
    ) {

    init {
        if (GamebaseSystemInfo.getInstance().storeCode != null) {
            addParameter("storeCode", GamebaseSystemInfo.getInstance().storeCode!!)
        } else {
            // Without a store code the request is still built, just without storeCode, and the gap
            // is only reported.
            reportError("PurchaseRequest.init", "storeCode is null", null)
        }
    }

    companion object {
    }
}

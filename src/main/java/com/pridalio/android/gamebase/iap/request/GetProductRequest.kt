/*
 * Asks iap-backend for a single product, sending the given gamebaseProductId alongside the
 * storeCode added by the base request.
 */
package com.pridalio.android.gamebase.iap.request

internal class GetProductRequest(val gamebaseProductId: String) : IapBackendRequest("getProductWithGamebaseProductId") {

    init {
        addParameter("gamebaseProductId", gamebaseProductId)
    }

    companion object {
    }
}

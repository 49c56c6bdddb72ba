/*
 * Asks iap-backend for the Gamebase product list, adding no extra parameters.
 */
package com.pridalio.android.gamebase.iap.request

internal class GetGamebaseProductsRequest : IapBackendRequest("getGamebaseProducts") {
    companion object {
    }
}

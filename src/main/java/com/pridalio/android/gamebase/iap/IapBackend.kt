/*
 * Fetches in-app purchase product data from the iap-backend API through TcgbClient. Both entry
 * points build a request and hand it to send. send turns the transport's result into exactly one
 * callback call, with a JSON body on success or a GamebaseException. That callback runs on the
 * transport's thread, not the main thread.
 */
package com.pridalio.android.gamebase.iap

import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.TcgbClient
import com.pridalio.android.gamebase.iap.request.GetGamebaseProductsRequest
import com.pridalio.android.gamebase.iap.request.GetProductRequest
import com.pridalio.android.gamebase.iap.request.IapBackendRequest
import org.json.JSONObject

/** The store's products as "iap-backend" lists them; the answer's body as it came. */
internal fun getGamebaseProducts(callback: GamebaseDataCallback<JSONObject>) = send(GetGamebaseProductsRequest(), callback)

/** One product by its Gamebase product id; an unknown id gives the server's error. */
internal fun getProduct(gamebaseProductId: String, callback: GamebaseDataCallback<JSONObject>) = send(GetProductRequest(gamebaseProductId), callback)

/** Hands the caller the answer without its header, or the transport's or server's error; on a transport thread. */
private fun send(request: IapBackendRequest, callback: GamebaseDataCallback<JSONObject>) {
    // The first lambda parameter, the request echoed back, is ignored because the request is
    // already in scope.
    TcgbClient.getInstance().sendRequest(request) { _, response, exception ->
        val error = exception ?: response?.takeIf { !it.isSuccess }?.toGamebaseException("GamebaseIapBackend", request.apiId)
        // The body is passed only when error is null. It can still be null if the response itself
        // was null.
        callback.onCallback(if (error == null) response?.body else null, error)
    }
}

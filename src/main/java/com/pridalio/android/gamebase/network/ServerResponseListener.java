/*
 * Callback for one request sent through TcgbClient, carrying the original request, a response or a
 * transport exception.
 */
package com.pridalio.android.gamebase.network;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.protocol.GamebaseProtocolRequest;
import com.pridalio.android.gamebase.protocol.ProtocolResponse;

/**
 * Receives the answer to one request sent through TcgbClient: a response, or the transport
 * exception that ended the request (then the response is null).
 */
public interface ServerResponseListener {
    /**
     * A non-null response can still be a server failure. IapBackend's send, for example, checks
     * isSuccess before using the body.
     */
    void onResponse(@NonNull GamebaseProtocolRequest request, @Nullable ProtocolResponse response, @Nullable GamebaseException exception);
}

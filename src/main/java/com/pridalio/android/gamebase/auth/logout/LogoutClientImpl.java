/*
 * Sends LogoutRequest through AuthResponseListener.send with this client's DOMAIN and the api
 * version and app id given at construction.
 */
package com.pridalio.android.gamebase.auth.logout;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.TcgbClient;
import com.pridalio.android.gamebase.auth.AuthResponseListener;
import com.pridalio.android.gamebase.auth.request.LogoutRequest;

public final class LogoutClientImpl implements LogoutClient {
    private static final String DOMAIN = "com.pridalio.android.gamebase.auth.logout.LogoutClient";

    private final TcgbClient tcgbClient;
    private final String serverApiVersion;
    private final String appId;

    public LogoutClientImpl(@NonNull TcgbClient tcgbClient, String serverApiVersion, String appId) {
        this.tcgbClient = tcgbClient;
        this.serverApiVersion = serverApiVersion;
        this.appId = appId;
    }

    @Override
    public void logout(@NonNull String userId, @NonNull String token, @NonNull final LogoutListener listener) {
        // Null as the body class, and the success value is dropped so onSuccess takes no argument;
        // the exception goes through to onFailure unchanged.
        AuthResponseListener.send(tcgbClient, DOMAIN,
                () -> new LogoutRequest(userId, token, serverApiVersion, appId),
                null, value -> listener.onSuccess(), listener::onFailure);
    }
}

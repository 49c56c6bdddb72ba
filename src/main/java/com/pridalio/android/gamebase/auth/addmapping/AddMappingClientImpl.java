/*
 * Maps an extra IdP onto a logged-in member, forcibly when that IdP is already taken, and removes
 * a mapping, all through the gateway. Each public method passes two things to send: a factory for
 * the right request, and its listener's two methods, fitted to the private Success and Failure
 * shapes. send hands these to AuthResponseListener.send with this client's DOMAIN and AuthToken as
 * the body class. The api version and app id given at construction go into every request, and a
 * failure always reaches the listener with a null AuthToken.
 */
package com.pridalio.android.gamebase.auth.addmapping;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.TcgbClient;
import com.pridalio.android.gamebase.auth.AuthResponseListener;
import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.auth.request.AddMappingRequest;
import com.pridalio.android.gamebase.auth.request.RemoveMappingRequest;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration;
import com.pridalio.android.gamebase.base.auth.ProviderCredential;
import com.pridalio.android.gamebase.protocol.GamebaseProtocolRequest;

import java.util.function.Supplier;

/**
 * Every call answers with an AuthToken body (the member with its new mapping list, and for a
 * guest that maps, the token too). A 3302 failure carries the server's "forcingMappingTicket" as
 * an extra of the exception.
 */
public final class AddMappingClientImpl implements AddMappingClient {
    /**
     * Passed on every call to AuthResponseListener.send; it names this client's interface.
     */
    private static final String DOMAIN = "com.pridalio.android.gamebase.auth.addmapping.AddMappingClient";

    private final TcgbClient tcgbClient;
    private final String serverApiVersion;
    private final String appId;

    public AddMappingClientImpl(@NonNull TcgbClient tcgbClient, String serverApiVersion, String appId) {
        this.tcgbClient = tcgbClient;
        this.serverApiVersion = serverApiVersion;
        this.appId = appId;
    }

    @Override
    public void addMapping(String userId, String token, @NonNull AuthProviderConfiguration configuration,
                           @NonNull ProviderCredential credential, @NonNull AddMappingListener listener) {
        // The false flag marks a plain mapping, so this request takes no forcing key.
        send(() -> new AddMappingRequest(userId, token, false, configuration, credential, serverApiVersion, appId),
                listener::onSuccess, listener::onFailure);
    }

    @Override
    public void addMappingForcibly(String userId, String token, String forcingMappingKey,
                                   @NonNull AuthProviderConfiguration configuration, @NonNull ProviderCredential credential,
                                   @NonNull AddMappingListener listener) {
        // Forced mapping: the true flag with forcingMappingKey, sending the caller's own
        // credential.
        send(() -> new AddMappingRequest(userId, token, true, forcingMappingKey, configuration, credential, serverApiVersion, appId),
                listener::onSuccess, listener::onFailure);
    }

    @Override
    public void addMappingForciblyWithTicket(String userId, String token, String forcingMappingKey,
                                             @NonNull AuthProviderConfiguration configuration, String idPCode, String idPAccessToken,
                                             @NonNull AddMappingListener listener) {
        // Same forced request, but the credential is built here from the IdP code and access token
        // alone, with null as its third argument.
        send(() -> new AddMappingRequest(userId, token, true, forcingMappingKey, configuration,
                        new ProviderCredential(idPCode, idPAccessToken, null), serverApiVersion, appId),
                listener::onSuccess, listener::onFailure);
    }

    @Override
    public void removeMapping(String providerName, String userId, String token, @NonNull RemoveMappingListener listener) {
        // Removing also answers with an AuthToken body, so it shares the same send path as the
        // mapping calls.
        send(() -> new RemoveMappingRequest(providerName, userId, token, serverApiVersion, appId),
                listener::onSuccess, listener::onFailure);
    }

    /**
     * Success and Failure give send one signature that accepts the methods of both
     * AddMappingListener and RemoveMappingListener.
     */
    private interface Success {
        void onSuccess(AuthToken authToken);
    }

    private interface Failure {
        void onFailure(AuthToken authToken, GamebaseException exception);
    }

    private void send(Supplier<GamebaseProtocolRequest> requestFactory, final Success success, final Failure failure) {
        // Fits the two-argument Failure to the one-argument error callback by always passing a
        // null AuthToken.
        AuthResponseListener.send(tcgbClient, DOMAIN, requestFactory, AuthToken.class,
                success::onSuccess, exception -> failure.onFailure(null, exception));
    }
}

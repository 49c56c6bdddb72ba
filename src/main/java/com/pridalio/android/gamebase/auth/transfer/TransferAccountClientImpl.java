/*
 * Runs the transfer-account calls at the gateway: issue, query and renew for the logged-in member,
 * and the login with a transfer id and password. Every method builds its request inside a factory
 * and hands it to AuthResponseListener.send, together with DOMAIN, the body class and the
 * listener's callbacks. The api version and app id given at construction go into every request.
 */
package com.pridalio.android.gamebase.auth.transfer;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.TcgbClient;
import com.pridalio.android.gamebase.auth.AuthResponseListener;
import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.auth.request.GetTransferAccountRequest;
import com.pridalio.android.gamebase.auth.request.IssueTransferAccountRequest;
import com.pridalio.android.gamebase.auth.request.RenewTransferAccountRequest;
import com.pridalio.android.gamebase.auth.request.TransferAccountWithIdPLoginRequest;
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountInfo;
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountRenewConfiguration;
import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration;
import com.pridalio.android.gamebase.base.auth.ProviderCredential;

/**
 * Issue, query and renew answer with a TransferAccountInfo body ("account", "condition"); the
 * transfer login answers with an AuthToken body. Failures carry no info (null).
 */
public final class TransferAccountClientImpl implements TransferAccountClient {
    /**
     * Passed on every call to AuthResponseListener.send; all four calls share it.
     */
    private static final String DOMAIN = "com.pridalio.android.gamebase.auth.transfer.TransferAccountClient";

    private final TcgbClient tcgbClient;
    private final String serverApiVersion;
    private final String appId;

    public TransferAccountClientImpl(@NonNull TcgbClient tcgbClient, String serverApiVersion, String appId) {
        this.tcgbClient = tcgbClient;
        this.serverApiVersion = serverApiVersion;
        this.appId = appId;
    }

    @Override
    public void askTransferAccount(String userId, String token, @NonNull final AskListener listener) {
        // Issues a transfer account for the member; the body parses into TransferAccountInfo.
        AuthResponseListener.send(tcgbClient, DOMAIN,
                () -> new IssueTransferAccountRequest(userId, token, serverApiVersion, appId),
                TransferAccountInfo.class, listener::onSuccess, exception -> listener.onFailure(null, exception));
    }

    @Override
    public void queryTransferAccount(String userId, String token, @NonNull final QueryListener listener) {
        // Reads back the member's current transfer account with a get request, answered with the
        // same body type as the issue call.
        AuthResponseListener.send(tcgbClient, DOMAIN,
                () -> new GetTransferAccountRequest(userId, token, serverApiVersion, appId),
                TransferAccountInfo.class, listener::onSuccess, exception -> listener.onFailure(null, exception));
    }

    @Override
    public void renewTransferAccount(String userId, String token, @NonNull TransferAccountRenewConfiguration configuration,
                                     @NonNull final RenewListener listener) {
        // The configuration is read inside the factory, so the request gets the values it holds
        // when the request is built rather than when this method was called. Mode, target, id and
        // password are each passed to the request as separate arguments.
        AuthResponseListener.send(tcgbClient, DOMAIN,
                () -> new RenewTransferAccountRequest(userId, token,
                        configuration.getRenewalModeType(), configuration.getRenewalTargetType(),
                        configuration.getAccountId(), configuration.getAccountPassword(), serverApiVersion, appId),
                TransferAccountInfo.class, listener::onSuccess, exception -> listener.onFailure(null, exception));
    }

    @Override
    public void transferAccount(String id, String password, @NonNull AuthProviderConfiguration configuration,
                                @NonNull ProviderCredential credential, @NonNull final AskWithListener listener) {
        // The only call here whose success body is an AuthToken; as with the others, a failure
        // passes null in place of the result.
        AuthResponseListener.send(tcgbClient, DOMAIN,
                () -> new TransferAccountWithIdPLoginRequest(id, password, configuration, credential, serverApiVersion, appId),
                AuthToken.class, listener::onSuccess, exception -> listener.onFailure(null, exception));
    }
}

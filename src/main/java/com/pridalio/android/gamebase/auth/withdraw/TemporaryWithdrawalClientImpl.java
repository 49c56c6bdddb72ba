/*
 * Sends the immediate withdrawal and the request and cancel of a delayed one, all through
 * AuthResponseListener.send with one DOMAIN. withdraw and the cancel pass null as the body class
 * and drop the success value; only the request parses a TemporaryWithdrawalInfo. The api version
 * and app id given at construction go into every request.
 */
package com.pridalio.android.gamebase.auth.withdraw;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.TcgbClient;
import com.pridalio.android.gamebase.auth.AuthResponseListener;
import com.pridalio.android.gamebase.auth.data.TemporaryWithdrawalInfo;
import com.pridalio.android.gamebase.auth.request.TemporaryWithdrawalRequest;
import com.pridalio.android.gamebase.auth.request.WithdrawRequest;

/**
 * Serves both withdrawal interfaces. The answer to temporaryWithdrawal is the
 * TemporaryWithdrawalInfo ("gracePeriodDate"); the cancel call uses the same request with the
 * api id cancelTemporaryWithdrawal.
 */
public final class TemporaryWithdrawalClientImpl implements WithdrawClient, TemporaryWithdrawalClient {
    /**
     * One domain serves both interfaces and is named after WithdrawClient.
     */
    private static final String DOMAIN = "com.pridalio.android.gamebase.auth.withdraw.WithdrawClient";

    private final TcgbClient tcgbClient;
    private final String serverApiVersion;
    private final String appId;

    public TemporaryWithdrawalClientImpl(@NonNull TcgbClient tcgbClient, String serverApiVersion, String appId) {
        this.tcgbClient = tcgbClient;
        this.serverApiVersion = serverApiVersion;
        this.appId = appId;
    }

    @Override
    public void withdraw(@NonNull String userId, @NonNull String token, @NonNull final WithdrawListener listener) {
        // The immediate withdrawal uses its own WithdrawRequest, and nothing of the answer reaches
        // the listener.
        AuthResponseListener.send(tcgbClient, DOMAIN,
                () -> new WithdrawRequest(userId, token, serverApiVersion, appId),
                null, value -> listener.onSuccess(), listener::onFailure);
    }

    @Override
    public void requestTemporaryWithdrawal(@NonNull String userId, @NonNull String token, @NonNull final RequestListener listener) {
        // The first argument selects the api id; the cancel below differs only in that string and
        // in its body class.
        AuthResponseListener.send(tcgbClient, DOMAIN,
                () -> new TemporaryWithdrawalRequest("temporaryWithdrawal", userId, token, serverApiVersion, appId),
                TemporaryWithdrawalInfo.class, listener::onSuccess, listener::onFailure);
    }

    @Override
    public void cancelTemporaryWithdrawal(@NonNull String userId, @NonNull String token, @NonNull final CancelListener listener) {
        // Null body class, as for withdraw, so onSuccess takes no argument.
        AuthResponseListener.send(tcgbClient, DOMAIN,
                () -> new TemporaryWithdrawalRequest("cancelTemporaryWithdrawal", userId, token, serverApiVersion, appId),
                null, value -> listener.onSuccess(), listener::onFailure);
    }
}

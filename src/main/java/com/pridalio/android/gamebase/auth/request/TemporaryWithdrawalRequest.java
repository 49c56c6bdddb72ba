package com.pridalio.android.gamebase.auth.request;

import androidx.annotation.NonNull;

public final class TemporaryWithdrawalRequest extends GatewayRequest {

    /**
     * No precondition checks here. userId and accessToken are forwarded as given, including null
     * or empty values.
     */
    public TemporaryWithdrawalRequest(
            @NonNull String userId, @NonNull String accessToken, @NonNull String gamebaseWebViewDomain, @NonNull String gamebaseAuthWebViewPath) {
        super("temporaryWithdrawal", accessToken, gamebaseWebViewDomain, gamebaseAuthWebViewPath);
        addParameter("userId", userId);
    }

}

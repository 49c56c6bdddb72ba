package com.pridalio.android.gamebase.auth.request;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.Preconditions;

public final class WithdrawRequest extends GatewayRequest {

    /**
     * Withdraws userId, authorised by accessToken. userId must be non-empty, and accessToken is
     * not checked here.
     */
    public WithdrawRequest(String userId, String accessToken, @NonNull String gamebaseWebViewDomain, @NonNull String gamebaseAuthWebViewPath) {
        super("withdraw", accessToken, gamebaseWebViewDomain, gamebaseAuthWebViewPath);

        Preconditions.checkNotNullOrEmpty(userId, "userId");

        addParameter("userId", userId);
    }

}

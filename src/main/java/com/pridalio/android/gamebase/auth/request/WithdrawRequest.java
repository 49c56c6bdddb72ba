/*
 * Builds the withdraw gateway call for a user, checking that userId is non-empty and sending it as
 * the only parameter.
 */
package com.pridalio.android.gamebase.auth.request;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.Preconditions;

public final class WithdrawRequest extends GatewayRequest {

    public WithdrawRequest(String userId, String accessToken, @NonNull String apiVersion, @NonNull String appId) {
        super("withdraw", accessToken, apiVersion, appId);

        Preconditions.checkNotNullOrEmpty(userId, "userId");

        addParameter("userId", userId);
    }

}

/*
 * Builds the logout gateway call, sending userId and accessToken as parameters.
 */
package com.pridalio.android.gamebase.auth.request;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.Preconditions;

public final class LogoutRequest extends GatewayRequest {

    public LogoutRequest(@NonNull String userId, @NonNull String accessToken,
                         @NonNull String apiVersion, @NonNull String appId) {
        super("logout", accessToken, apiVersion, appId);

        Preconditions.checkNotNullOrEmpty(userId, "userId");
        // accessToken is checked and also sent as a parameter, besides being handed to the base as
        // the auth token.
        Preconditions.checkNotNullOrEmpty(accessToken, "accessToken");

        addParameter("userId", userId);
        addParameter("accessToken", accessToken);
    }

}

/*
 * Builds the getTransferAccount gateway call for one user, authenticated by accessToken and
 * sending only the userId parameter.
 */
package com.pridalio.android.gamebase.auth.request;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.Preconditions;

public final class GetTransferAccountRequest extends GatewayRequest {

    public GetTransferAccountRequest(
            @NonNull String userId, @NonNull String accessToken,
            @NonNull String apiVersion, @NonNull String appId) {
        super("getTransferAccount", accessToken, apiVersion, appId);

        // An empty userId is rejected here; accessToken goes to the base unchecked.
        Preconditions.checkNotNullOrEmpty(userId, "userId");

        addParameter("userId", userId);
    }

}

/*
 * Builds the removeMapping gateway call for provider idPCode and user userId, sending all three
 * values, including accessToken, as parameters.
 */
package com.pridalio.android.gamebase.auth.request;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.Preconditions;

public final class RemoveMappingRequest extends GatewayRequest {

    public RemoveMappingRequest(String idPCode, String userId, String accessToken,
                                @NonNull String apiVersion, @NonNull String appId) {
        super("removeMapping", accessToken, apiVersion, appId);

        // All three values are checked before any parameter is added; the idPCode check reports
        // failure under the label providerName.
        Preconditions.checkNotNullOrEmpty(idPCode, "providerName");
        Preconditions.checkNotNullOrEmpty(userId, "userId");
        Preconditions.checkNotNullOrEmpty(accessToken, "accessToken");

        addParameter("idPCode", idPCode);
        addParameter("userId", userId);
        addParameter("accessToken", accessToken);
    }

}

/*
 * Builds the addMapping gateway call for a user, optionally forced. Both constructors send userId
 * and the forcing flag as parameters, and the provider info and device info as payloads. The
 * second constructor also sends forcingMappingKey.
 */
package com.pridalio.android.gamebase.auth.request;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.Preconditions;
import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration;
import com.pridalio.android.gamebase.base.auth.ProviderCredential;

public final class AddMappingRequest extends GatewayRequest {

    public AddMappingRequest(String userId, String accessToken, boolean forced,
                             AuthProviderConfiguration configuration, ProviderCredential credential,
                             @NonNull String apiVersion, @NonNull String appId) {
        super("addMapping", accessToken, apiVersion, appId);

        // userId is checked right after the base call and before any parameter is added;
        // buildIdPInfo separately checks the provider name and client ID.
        Preconditions.checkNotNullOrEmpty(userId, "userId");

        addParameter("userId", userId);
        addParameter("forcing", forced);
        addPayload("idPInfo", GatewayRequest.buildIdPInfo(configuration, credential));
        addPayload("member", GatewayRequest.getDeviceInfo());
    }

    /**
     * Same as the constructor above, plus a forcingMappingKey parameter that is not validated, so
     * a null or empty key is forwarded as given.
     */
    public AddMappingRequest(String userId, String accessToken, boolean forced, String forcingMappingKey,
                             AuthProviderConfiguration configuration, ProviderCredential credential,
                             @NonNull String apiVersion, @NonNull String appId) {
        super("addMapping", accessToken, apiVersion, appId);

        Preconditions.checkNotNullOrEmpty(userId, "userId");

        addParameter("userId", userId);
        addParameter("forcing", forced);
        addParameter("forcingMappingKey", forcingMappingKey);
        addPayload("idPInfo", GatewayRequest.buildIdPInfo(configuration, credential));
        addPayload("member", GatewayRequest.getDeviceInfo());
    }

}

package com.pridalio.android.gamebase.auth.request;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.Preconditions;
import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration;
import com.pridalio.android.gamebase.base.auth.ProviderCredential;

public final class AddMappingRequest extends GatewayRequest {

    /**
     * Builds an addMapping call authorised by accessToken. An empty or null userId is rejected by
     * the precondition check after the base request is built.
     */
    public AddMappingRequest(String userId, String accessToken, boolean forced,
                             AuthProviderConfiguration loginCredential, ProviderCredential loginOption,
                             @NonNull String gamebaseWebViewDomain, @NonNull String gamebaseAuthWebViewPath) {
        super("addMapping", accessToken, gamebaseWebViewDomain, gamebaseAuthWebViewPath);

        Preconditions.checkNotNullOrEmpty(userId, "userId");

        addParameter("userId", userId);
        addParameter("forcing", forced);
        addPayload("idPInfo", GatewayRequest.buildIdPInfo(loginCredential, loginOption));
        addPayload("member", GatewayRequest.getDeviceInfo());
    }

    /**
     * Same as above, plus the forcingMappingKey parameter. That key is added without any null or
     * empty check.
     */
    public AddMappingRequest(String userId, String accessToken, boolean forced, String forcingMappingKey,
                             AuthProviderConfiguration loginCredential, ProviderCredential loginOption,
                             @NonNull String gamebaseWebViewDomain, @NonNull String gamebaseAuthWebViewPath) {
        super("addMapping", accessToken, gamebaseWebViewDomain, gamebaseAuthWebViewPath);

        Preconditions.checkNotNullOrEmpty(userId, "userId");

        addParameter("userId", userId);
        addParameter("forcing", forced);
        addParameter("forcingMappingKey", forcingMappingKey);
        addPayload("idPInfo", GatewayRequest.buildIdPInfo(loginCredential, loginOption));
        addPayload("member", GatewayRequest.getDeviceInfo());
    }

}

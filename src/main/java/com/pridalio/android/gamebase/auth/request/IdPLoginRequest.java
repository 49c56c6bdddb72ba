/*
 * Builds the idPLogin gateway call from a provider configuration and credential, sending the
 * idPInfo and member payloads produced by the GatewayRequest builders.
 */
package com.pridalio.android.gamebase.auth.request;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration;
import com.pridalio.android.gamebase.base.auth.ProviderCredential;

public final class IdPLoginRequest extends GatewayRequest {

    public IdPLoginRequest(AuthProviderConfiguration configuration, ProviderCredential credential,
                           @NonNull String apiVersion, @NonNull String appId) {
        // No auth token is passed, so the request carries only the provider credential and device
        // info.
        super("idPLogin", null, apiVersion, appId);
        addPayload("idPInfo", GatewayRequest.buildIdPInfo(configuration, credential));
        addPayload("member", GatewayRequest.getDeviceInfo());
    }

}

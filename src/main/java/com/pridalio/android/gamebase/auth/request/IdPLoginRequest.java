package com.pridalio.android.gamebase.auth.request;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration;
import com.pridalio.android.gamebase.base.auth.ProviderCredential;

public final class IdPLoginRequest extends GatewayRequest {

    /**
     * IdP login with a null gateway auth token. providerName and clientId are validated inside
     * buildIdPInfo, before any payload is added.
     */
    public IdPLoginRequest(AuthProviderConfiguration loginCredential, ProviderCredential loginOption,
                           @NonNull String gamebaseWebViewDomain, @NonNull String gamebaseAuthWebViewPath) {
        super("idPLogin", null, gamebaseWebViewDomain, gamebaseAuthWebViewPath);
        addPayload("idPInfo", GatewayRequest.buildIdPInfo(loginCredential, loginOption));
        addPayload("member", GatewayRequest.getDeviceInfo());
    }

}

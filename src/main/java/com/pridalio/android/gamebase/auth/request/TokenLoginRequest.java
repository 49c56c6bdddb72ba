package com.pridalio.android.gamebase.auth.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

public final class TokenLoginRequest extends GatewayRequest {

    /**
     * gamebaseAccessToken fills the base auth token argument. The IdP token travels in tokenInfo, with options
     * nested as extraParams when non-null. idPCode and token must be non-empty.
     */
    public TokenLoginRequest(@NonNull String idPCode, @NonNull String gamebaseAccessToken, @NonNull String token, @Nullable Map<String, Object> options,
                             @NonNull String apiVersion, @NonNull String appId) {
        super("tokenLogin", gamebaseAccessToken, apiVersion, appId);
        addPayload("tokenInfo", GatewayRequest.buildTokenInfo(idPCode, token, options));
        addPayload("member", GatewayRequest.getDeviceInfo());
    }

}

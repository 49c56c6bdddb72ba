/*
 * Builds the transferAccountWithIdPLogin gateway call, combining a transfer account id and
 * password with an IdP credential and device info.
 */
package com.pridalio.android.gamebase.auth.request;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration;
import com.pridalio.android.gamebase.base.auth.ProviderCredential;

import java.util.HashMap;

public final class TransferAccountWithIdPLoginRequest extends GatewayRequest {

    public TransferAccountWithIdPLoginRequest(final String id, final String password,
                                              AuthProviderConfiguration configuration, ProviderCredential credential,
                                              @NonNull String apiVersion, @NonNull String appId) {
        // Passes null as the auth token, like IdPLoginRequest.
        super("transferAccountWithIdPLogin", null, apiVersion, appId);
        addPayload("idPInfo", GatewayRequest.buildIdPInfo(configuration, credential));
        addPayload("member", GatewayRequest.getDeviceInfo());
        // The double-brace initializer creates an anonymous HashMap subclass. id and password are
        // declared final so that initializer can read them, and neither value is checked.
        addPayload("account", new HashMap<String, String>() {{
            put("id", id);
            put("password", password);
        }});
    }

}

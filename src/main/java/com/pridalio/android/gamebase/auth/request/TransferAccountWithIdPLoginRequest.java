package com.pridalio.android.gamebase.auth.request;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration;
import com.pridalio.android.gamebase.base.auth.ProviderCredential;

import java.util.HashMap;

public final class TransferAccountWithIdPLoginRequest extends GatewayRequest {

    public TransferAccountWithIdPLoginRequest(final String id, final String password,
                                              AuthProviderConfiguration loginCredential, ProviderCredential loginOption,
                                              @NonNull String gamebaseWebViewDomain, @NonNull String gamebaseAuthWebViewPath) {
        // Passes a null auth token. The call is described only by the payloads: IdP info, device
        // info and the transfer account id and password.
        super("transferAccountWithIdPLogin", null, gamebaseWebViewDomain, gamebaseAuthWebViewPath);
        addPayload("idPInfo", GatewayRequest.buildIdPInfo(loginCredential, loginOption));
        addPayload("member", GatewayRequest.getDeviceInfo());
        addPayload("account", new HashMap<String, String>() {{
            put("id", id);
            put("password", password);
        }});
    }

}

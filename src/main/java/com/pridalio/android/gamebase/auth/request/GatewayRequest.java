/*
 * Base for the auth requests sent to the gateway API. Each subclass passes its method name and an
 * optional auth token up, then fills parameters and payloads using the static builders here.
 * buildIdPInfo turns a provider configuration and credential into the idPInfo map, getDeviceInfo
 * gathers the member map from GamebaseSystemInfo, and buildTokenInfo wraps an IdP token for token
 * login.
 */
package com.pridalio.android.gamebase.auth.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.base.Preconditions;
import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration;
import com.pridalio.android.gamebase.base.auth.ProviderCredential;
import com.pridalio.android.gamebase.base.resource.TextUtil;
import com.pridalio.android.gamebase.protocol.GamebaseProtocolRequest;

import java.util.HashMap;
import java.util.Map;

class GatewayRequest extends GamebaseProtocolRequest {
    /**
     * Fixes the API name to gateway; gamebaseAuthToken is nullable because login requests such as
     * IdPLoginRequest pass null.
     */
    GatewayRequest(@NonNull String methodType, @Nullable String gamebaseAuthToken,
                   @NonNull String apiVersion, @NonNull String appId) {
        super("gateway", methodType, apiVersion, appId, gamebaseAuthToken, 10);
    }

    /**
     * Only the provider name and client ID are required. Each other string is added only when
     * TextUtil.isEmpty is false, and extraParams only when non-null, so an empty extraParams map
     * is still sent. Example: a credential with just accessToken abc yields idPCode, clientId and
     * accessToken=abc.
     */
    static Map<String, Object> buildIdPInfo(@NonNull AuthProviderConfiguration configuration, @NonNull ProviderCredential credential) {
        String idPCode = configuration.getProviderName();
        String clientId = configuration.getClientId();
        String clientSecret = configuration.getClientSecret();
        String accessToken = credential.getAccessToken();
        String accessTokenSecret = credential.getAccessTokenSecret();
        String authorizationCode = credential.getAuthorizationCode();
        String subCode = credential.getSubCode();
        String session = credential.getSession();
        Map<String, Object> extraParams = credential.getExtraParams();

        // Both getters run before these checks; a missing idPCode is reported under the label
        // providerName.
        Preconditions.checkNotNullOrEmpty(idPCode, "providerName");
        Preconditions.checkNotNullOrEmpty(clientId, "clientId");

        Map<String, Object> map = new HashMap<>();
        map.put("idPCode", idPCode);
        map.put("clientId", clientId);
        if (!TextUtil.isEmpty(clientSecret)) {
            map.put("clientSecret", clientSecret);
        }
        if (!TextUtil.isEmpty(accessToken)) {
            map.put("accessToken", accessToken);
        }
        if (!TextUtil.isEmpty(accessTokenSecret)) {
            map.put("accessTokenSecret", accessTokenSecret);
        }
        if (!TextUtil.isEmpty(authorizationCode)) {
            map.put("authorizationCode", authorizationCode);
        }
        if (!TextUtil.isEmpty(subCode)) {
            map.put("subCode", subCode);
        }
        if (!TextUtil.isEmpty(session)) {
            map.put("session", session);
        }
        if (extraParams != null) {
            map.put("extraParams", extraParams);
        }
        return map;
    }

    /**
     * Builds a fresh map on every call, reading each value from the GamebaseSystemInfo singleton,
     * so the member payload reflects device state at the time the request is constructed.
     */
    static Map<String, Object> getDeviceInfo() {
        Map<String, Object> map = new HashMap<>();
        map.put("clientVersion", GamebaseSystemInfo.getInstance().getAppVersion());
        map.put("deviceCountryCode", GamebaseSystemInfo.getInstance().getCountryCodeOfDevice());
        map.put("deviceKey", GamebaseSystemInfo.getInstance().getDeviceKey());
        map.put("deviceModel", GamebaseSystemInfo.getInstance().getDeviceModel());
        map.put("osCode", GamebaseSystemInfo.getInstance().getOsCodeForGamebaseServer());
        map.put("osVersion", GamebaseSystemInfo.getInstance().getOsVersion());
        map.put("deviceLanguage", GamebaseSystemInfo.getInstance().getDeviceLanguageCode());
        map.put("displayLanguage", GamebaseSystemInfo.getInstance().getDisplayLanguageCode());
        map.put("network", GamebaseSystemInfo.getInstance().getNetworkName());
        map.put("sdkVersion", GamebaseSystemInfo.getInstance().getSDKVersion());
        map.put("storeCode", GamebaseSystemInfo.getInstance().getStoreCode());
        map.put("telecom", GamebaseSystemInfo.getInstance().getNetworkOperatorName());
        map.put("usimCountryCode", GamebaseSystemInfo.getInstance().getCountryCodeOfUSIM());
        map.put("uuid", GamebaseSystemInfo.getInstance().getGuestUUID());
        return map;
    }

    /**
     * Both arguments are checked before the map is built; the resulting map has exactly the keys
     * idPCode and accessToken.
     */
    static Map<String, Object> buildIdPTokenInfo(@NonNull String idPCode, @NonNull String token) {
        Preconditions.checkNotNullOrEmpty(idPCode, "providerName");
        Preconditions.checkNotNullOrEmpty(token, "accessToken");

        Map<String, Object> map = new HashMap<>();
        map.put("idPCode", idPCode);
        map.put("accessToken", token);

        return map;
    }

    /**
     * Starts from buildIdPTokenInfo, so the same checks apply, then nests options under
     * extraParams when non-null.
     */
    static Map<String, Object> buildTokenInfo(@NonNull String idPCode, @NonNull String token, @Nullable Map<String, Object> options) {
        Map<String, Object> map = buildIdPTokenInfo(idPCode, token);
        if (options != null) {
            map.put("extraParams", options);
        }
        return map;
    }
}

package com.pridalio.android.gamebase.base.auth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * What an IdP login proves, as the map the game or an adapter hands in: provider name, IdP tokens
 * and codes, optional extra parameters, or a stored Gamebase access token for a token login.
 */
public class ProviderCredential {
    private static final String PROVIDER_NAME = "provider_name";
    private static final String ACCESS_TOKEN = "access_token";
    private static final String ACCESS_TOKEN_SECRET = "access_token_secret";
    private static final String AUTHORIZATION_CODE = "authorization_code";
    private static final String SUB_CODE = "sub_code";
    private static final String SESSION = "session";
    private static final String EXTRA_PARAMS = "extra_params";

    private final Map<String, Object> credential;

    /**
     * Copies the map, so later changes to the caller's map do not reach this credential.
     */
    public ProviderCredential(@NonNull Map<String, Object> credential) {
        this.credential = new HashMap<>(credential);
    }

    public ProviderCredential(String providerName, String accessToken, @Nullable String accessTokenSecret) {
        this.credential = new HashMap<>();
        credential.put(PROVIDER_NAME, providerName);
        credential.put(ACCESS_TOKEN, accessToken);
        if (accessTokenSecret != null) {
            credential.put(ACCESS_TOKEN_SECRET, accessTokenSecret);
        }
    }

    public String getProviderName() {
        return getString(PROVIDER_NAME);
    }

    /**
     * A new map each call; the caller may change it freely.
     */
    @NonNull
    public Map<String, Object> toMap() {
        return new HashMap<>(credential);
    }

    public boolean hasKey(String key) {
        return credential.containsKey(key);
    }

    @Nullable
    public Object getValue(String key) {
        return credential.get(key);
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public Map<String, Object> getExtraParams() {
        Object extraParams = credential.get(EXTRA_PARAMS);
        return extraParams instanceof Map ? (Map<String, Object>) extraParams : null;
    }

    public String getAccessToken() {
        return getString(ACCESS_TOKEN);
    }

    public String getAccessTokenSecret() {
        return getString(ACCESS_TOKEN_SECRET);
    }

    public String getAuthorizationCode() {
        return getString(AUTHORIZATION_CODE);
    }

    public String getSubCode() {
        return getString(SUB_CODE);
    }

    public String getSession() {
        return getString(SESSION);
    }

    @Nullable
    private String getString(String key) {
        Object value = credential.get(key);
        return value == null ? null : String.valueOf(value);
    }
}

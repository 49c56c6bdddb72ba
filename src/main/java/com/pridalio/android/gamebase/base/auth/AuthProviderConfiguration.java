package com.pridalio.android.gamebase.base.auth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.JsonUtil;
import com.pridalio.android.gamebase.base.localization.LocalizationStore;

import java.util.HashMap;
import java.util.Map;

/**
 * Everything one provider is set up with: the SDK values ("sdk"), the console's IdP entry from
 * launching ("launching.app.idP": clientId, clientSecret, additional), the remote settings
 * ("launching.tcgbClient.remoteSettings") and what the manager adds per login. A Java class
 * because it exposes the Kotlin-internal LocalizationStore.
 */
public class AuthProviderConfiguration {
    private static final String SDK = "sdk";
    private static final String IDP_INFO = "launching.app.idP";
    private static final String REMOTE_SETTINGS = "launching.tcgbClient.remoteSettings";
    private static final String THIRD_IDP_CODE = "thirdIdPCode";
    private static final String LOCALIZED_STRING_CONTAINER = "EXTRA_KEY_LOCALIZED_STRING_CONTAINER";

    private final String providerName;
    private final Map<String, Object> configuration = new HashMap<>();
    @Nullable
    private Map<String, Object> extraParameters;

    /**
     * sdk is kept as the same mutable map, so later language changes written into it show here.
     */
    public AuthProviderConfiguration(String providerName, Map<String, Object> sdk,
                                     @Nullable Map providerIdPInfo, @Nullable Map<String, Object> remoteSettings) {
        this.providerName = providerName;
        configuration.put(SDK, sdk);
        configuration.put(IDP_INFO, providerIdPInfo);
        configuration.put(REMOTE_SETTINGS, remoteSettings);
    }

    /**
     * Kept under the same key AuthProviderManager writes before each login, so adapters find the
     * strings in the configuration map from initialize on.
     */
    public void setLocalizedStringContainer(@Nullable LocalizationStore localizedStringContainer) {
        configuration.put(LOCALIZED_STRING_CONTAINER, localizedStringContainer);
    }

    public void putValue(String key, Object value) {
        configuration.put(key, value);
    }

    public void removeValue(String key) {
        configuration.remove(key);
    }

    /**
     * The game's additional info of the current login; replaced by every login.
     */
    public void setExtraParameters(@Nullable Map<String, Object> extraParameters) {
        this.extraParameters = extraParameters;
    }

    @NonNull
    public Map<String, Object> getConfigurationMap() {
        return configuration;
    }

    public String getProviderName() {
        return providerName;
    }

    public String getGuestAccessToken() {
        return getString(getSdk().get("guestAccessToken"));
    }

    public boolean isDebugMode() {
        return Boolean.TRUE.equals(getSdk().get("isDebugMode"));
    }

    public String getClientId() {
        return getString(getIdPInfo().get("clientId"));
    }

    public String getClientSecret() {
        return getString(getIdPInfo().get("clientSecret"));
    }

    @Nullable
    public String getThirdIdpCode() {
        return getString(configuration.get(THIRD_IDP_CODE));
    }

    /**
     * The console's "additional" value of this IdP, given either as a JSON object or as its text;
     * null when absent or not JSON.
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public Map<String, Object> getInitAdditionalInfo() {
        Object additional = getIdPInfo().get("additional");
        if (additional instanceof Map) {
            return (Map<String, Object>) additional;
        }
        if (additional instanceof String && !((String) additional).trim().isEmpty()) {
            try {
                return JsonUtil.toMap((String) additional);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    @Nullable
    public Map<String, Object> getLoginAdditionalInfo() {
        return extraParameters;
    }

    /**
     * Names the keys only, so client secrets and tokens stay out of logs.
     */
    @Override
    public String toString() {
        return "AuthProviderConfiguration{providerName=" + providerName
                + ", keys=" + configuration.keySet()
                + ", extraParameters=" + (extraParameters == null ? "null" : extraParameters.keySet()) + "}";
    }

    @NonNull
    @SuppressWarnings("unchecked")
    private Map<String, Object> getSdk() {
        Object sdk = configuration.get(SDK);
        return sdk instanceof Map ? (Map<String, Object>) sdk : new HashMap<String, Object>();
    }

    @NonNull
    @SuppressWarnings("unchecked")
    private Map<String, Object> getIdPInfo() {
        Object idPInfo = configuration.get(IDP_INFO);
        return idPInfo instanceof Map ? (Map<String, Object>) idPInfo : new HashMap<String, Object>();
    }

    @Nullable
    private static String getString(@Nullable Object value) {
        return value == null ? null : String.valueOf(value);
    }
}

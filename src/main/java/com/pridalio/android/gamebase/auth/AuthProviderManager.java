/*
 * Keeps one AuthProvider adapter and one AuthProviderConfiguration for each identity-provider name
 * in the launching settings, both built in initialize. Later language, remote-setting and idP
 * updates are written into every stored configuration. Login, logout, withdraw and activity
 * results are passed to the stored providers, and their callbacks are turned into logs or
 * GamebaseDataCallback results. initialize must run first: until then both maps are empty, so
 * login fails and the bulk calls do nothing. A name whose adapter cannot be loaded keeps its
 * configuration but gets no provider entry.
 */
package com.pridalio.android.gamebase.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseCallback;
import com.pridalio.android.gamebase.GamebaseDataCallback;
import com.pridalio.android.gamebase.GamebaseInternalReportKt;
import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.JsonUtil;
import com.pridalio.android.gamebase.base.NotSupportedException;
import com.pridalio.android.gamebase.base.ParameterValidator;
import com.pridalio.android.gamebase.base.Preconditions;
import com.pridalio.android.gamebase.base.ReflectionUtil;
import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.auth.AuthProvider;
import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration;
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile;
import com.pridalio.android.gamebase.base.auth.ProviderCredential;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.resource.TextUtil;
import com.pridalio.android.gamebase.base.localization.LocalizationStore;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.launching.listeners.LaunchingInfoUpdateListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;

public final class AuthProviderManager implements LaunchingInfoUpdateListener {
    private static final String TAG = "AuthProviderManager";
    private static final String DOMAIN = "com.pridalio.android.gamebase.auth.AuthProviderManager";

    /**
     * Holds only providers whose creation and initialize call finished without
     * NotSupportedException or AbstractMethodError. Keys are the names exactly as they appear in
     * the settings map.
     */
    private final Map<String, AuthProvider> authProviders = new HashMap<>();
    /**
     * Filled for every name in the settings before its adapter is created, so an entry can exist
     * with no matching provider. login checks this map before authProviders.
     */
    private final Map<String, AuthProviderConfiguration> providerInitSettings = new HashMap<>();

    private void putSdkValue(String key, Object value) {
        putProviderValue("sdk", key, value);
    }

    @NonNull
    private AuthProvider createAuthProvider(String providerName) throws NotSupportedException {
        try {
            if ("guest".equalsIgnoreCase(providerName)) {
                return new GuestAuthProvider();
            }

            // Example: "Facebook" resolves to
            // com.pridalio.android.gamebase.auth.facebook.AuthProviderFactory. toLowerCase() with
            // no argument uses the default locale.
            final String factoryClassName = "com.pridalio.android.gamebase.auth." + providerName.toLowerCase() + ".AuthProviderFactory";
            final Method factoryMethod = ReflectionUtil.findClass(factoryClassName).getMethod("create");
            if (factoryMethod != null) {
                return (AuthProvider) factoryMethod.invoke(null);
            }
        } catch (Exception e) {
            throw new NotSupportedException("Not supported provider(" + providerName + ")", e);
        }

        throw new NotSupportedException("Not supported provider(" + providerName + ")");
    }

    /**
     * Null settings register nothing. Each key of the map is handled as a provider name, including
     * "gbid" when it is present.
     */
    public void initialize(@NonNull Context context, @Nullable Map<String, Object> authProviderSettings, @Nullable Map<String, Object> remoteSettings, boolean sandboxMode) {
        if (authProviderSettings == null) {
            Logger.d(TAG, "Launching data does not have IDP information.");
            return;
        }

        final LocalizationStore store = GamebaseSystemInfo.getInstance().getGamebaseLanguage().getLocalizedStringContainer();
        final Set<String> providerNameSet = authProviderSettings.keySet();
        final LaunchingInfo launchingInfo = Gamebase.Launching.getLaunchingInformations();
        String gamebaseIdPClientId = null;
        // Reads settings["gbid"]["clientId"]. If the map is missing or a value has the wrong type,
        // the id stays null and no "gbidClientId" is added to any sdk section.
        try {
            gamebaseIdPClientId = (String) ((Map) authProviderSettings.get("gbid")).get("clientId");
        } catch (Exception e) {
            // gbid settings are optional
        }

        for (String providerName : providerNameSet) {
            final Map providerInfo = (Map) authProviderSettings.get(providerName);
            // A new map is built for each provider. Its values are copied at this moment, so later
            // changes reach it only through putSdkValue.
            final Map<String, Object> sdkInfo = new HashMap<>();

            sdkInfo.put("appName", GamebaseSystemInfo.getInstance().getAppName());
            sdkInfo.put("deviceLanguageCode", GamebaseSystemInfo.getInstance().getDeviceLanguageCode());
            sdkInfo.put("displayLanguageCode", GamebaseSystemInfo.getInstance().getDisplayLanguageCode());
            sdkInfo.put("zoneType", GamebaseSystemInfo.getInstance().getZoneType());
            sdkInfo.put("isDebugMode", GamebaseSystemInfo.getInstance().isDebugMode());
            sdkInfo.put("isSandbox", sandboxMode);
            sdkInfo.put("gamebaseLoginUrl", launchingInfo.getGamebaseUrl());
            sdkInfo.put("guestAccessToken", createGuestAccessToken());

            if (gamebaseIdPClientId != null) {
                sdkInfo.put("gbidClientId", gamebaseIdPClientId);
            }

            final AuthProviderConfiguration config =
                    new AuthProviderConfiguration(providerName, sdkInfo, providerInfo, remoteSettings);

            config.setLocalizedStringContainer(store);

            // Stored before the adapter is created, so login can tell a provider with no adapter
            // (not supported) apart from an unknown name (invalid IdP info).
            providerInitSettings.put(providerName, config);

            AuthProvider authProvider;
            try {
                authProvider = createAuthProvider(providerName);

                Logger.v(TAG, "authProvider.initialize(" + providerName + ")");
                // A runtime exception other than AbstractMethodError thrown from this call is not
                // caught: it leaves initialize and stops the remaining providers from being set
                // up.
                authProvider.initialize(context, config);

                authProviders.put(providerName, authProvider);

                // A mismatch is only logged and reported. The provider stays registered and
                // usable.
                final boolean isVersionMatches = Gamebase.getSDKVersion().equalsIgnoreCase(authProvider.getAdapterVersion());
                if (!isVersionMatches) {
                    final String gamebaseSDKVersion = Gamebase.getSDKVersion();
                    final String providerCapitalized = TextUtil.capitalize(providerName);
                    final String adapterVersion = authProvider.getAdapterVersion();
                    final String message = "Gamebase.getSDKVersion(" + gamebaseSDKVersion +
                            ") != " + providerCapitalized +
                            "Provider.getAdapterVersion(" +
                            adapterVersion + ")";
                    Logger.e(TAG, message);
                    GamebaseInternalReportKt.reportError("Check Auth Adapter Version", message, null, null);
                }
            } catch (NotSupportedException e) {
                // A missing adapter module is an expected case and is logged at debug level only.
                Logger.d(TAG, "[" + providerName + "]: Not found the idp adapter module.");
            } catch (AbstractMethodError e) {
                e.printStackTrace();

                final String message = "[" + providerName + "]: AbstractMethodError : " + e.getMessage();
                Logger.w(TAG, message);
            }
        }
    }

    public AuthProviderConfiguration getProviderInitSettings(String providerName) {
        Preconditions.checkNotNull(providerName, "providerName");

        return providerInitSettings.get(providerName);
    }

    public AuthProviderProfile getProviderProfile(@NonNull String providerName) {
        Preconditions.checkNotNull(providerName, "providerName");

        final AuthProvider authProvider = getProvider(providerName);
        return authProvider == null ? null : authProvider.getProfile();
    }

    public String getProviderUserId(@NonNull String providerName) {
        Preconditions.checkNotNull(providerName, "providerName");

        final AuthProvider authProvider = getProvider(providerName);
        return authProvider == null ? null : authProvider.getUserId();
    }

    /**
     * An empty name, or a name with no registered provider, counts as enabled. Only a registered
     * provider can answer false.
     */
    public boolean isProviderEnabled(String providerType) {
        if (TextUtil.isEmpty(providerType)) {
            return true;
        }

        final AuthProvider authProvider = authProviders.get(providerType);
        return authProvider == null ? true : authProvider.isEnabled();
    }

    public void setDeviceLanguageCode(String deviceLanguageCode) {
        putSdkValue("deviceLanguageCode", deviceLanguageCode);
    }

    public void setDisplayLanguageCode(String displayLanguageCode) {
        putSdkValue("displayLanguageCode", displayLanguageCode);
    }

    @Override
    public void onLaunchingInfoUpdate(@NonNull LaunchingInfo launchingInfo) {
        // The idP info is applied before the remote settings. A JSONException skips only the
        // remote-settings update, not the idP update.
        updateAppIdP(launchingInfo.getIdpInfo());

        final ValueObject remoteSettings = launchingInfo.getTcgbClient().getForceRemoteSettings();
        try {
            final String remoteSettingsString = remoteSettings.toJsonString();
            final Map<String, Object> settingsMap = JsonUtil.toMap(remoteSettingsString);
            updateRemoteSettings(settingsMap);
        } catch (JSONException e) {
            Logger.e(TAG, "LaunchingInfo doesn't have foreRemoteSettings field.");
        }
    }

    public void updateRemoteSettings(Map<String, Object> remoteSettings) {
        // Replaces this value in every existing configuration. Before initialize there are none,
        // so the call has no effect.
        setProviderValue("launching.tcgbClient.remoteSettings", remoteSettings);
    }

    public void withdrawAll(@NonNull Activity activity) {
        Logger.d(TAG, "withdraw()");

        // Each withdraw runs independently and its outcome is only logged. Nothing is reported
        // back to the caller.
        Set<String> providerNameSet = authProviders.keySet();

        for (String providerName : providerNameSet) {
            withdraw(activity, providerName);
        }
    }

    public void withdraw(@NonNull Activity activity, String providerName) {
        Logger.d(TAG, "withdraw()");

        final AuthProvider authProvider = getProvider(providerName);
        if (authProvider == null) {
            return;
        }

        // A provider whose initialization failed is skipped without any log or callback.
        final GamebaseException error = authProvider.getInitializationError();
        if (!GamebaseError.isSuccess(error)) {
            return;
        }

        authProvider.withdraw(activity, new AuthProvider.WithdrawCallback() {
            @Override
            public void onSuccess() {
                Logger.d(TAG, "Withdraw Success(" + providerName + ")");

            }

            @Override
            public void onCancel() {
                Logger.d(TAG, "Withdraw Failed by cancel(" + providerName + ")");
            }

            @Override
            public void onError(GamebaseException errorInfo) {
                Logger.d(TAG, "Withdraw Error(" + providerName + ", " + errorInfo.toString() + ")");
            }
        });
    }

    private AuthProvider getProvider(String providerName) {
        Preconditions.checkNotNull(providerName, "providerName");

        return authProviders.get(providerName);
    }

    public void setDisplayLanguageCodeEnabled(boolean enable) {
        putSdkValue("isDisplayLanguageCodeEnabled", enable);
    }

    /**
     * Each configuration gets its own provider's entry from idpInfo under "launching.app.idP". A
     * provider absent from idpInfo gets null. A null idpInfo throws inside the try for each
     * provider; the error is logged and that configuration is left unchanged.
     */
    public void updateAppIdP(Map<String, Object> idpInfo) {
        final Set<String> providerNameSet = providerInitSettings.keySet();

        for (String providerName : providerNameSet) {
            try {
                providerInitSettings.get(providerName).putValue("launching.app.idP", (Map) idpInfo.get(providerName));
            } catch (Exception e) {
                Logger.e(TAG, e.toString());
            }
        }
    }

    /**
     * Writes into the sub-map named sectionName ("sdk" via putSdkValue) of every configuration,
     * so one language change reaches all providers. Each configuration must contain that sub-map.
     */
    private void putProviderValue(String sectionName, String key, Object value) {
        /* key와 value를 모든 provider 설정에 저장한다.
         */
        Set<String> providerNameSet = providerInitSettings.keySet();

        for (String providerNameOfInitConfiguration : providerNameSet) {
            AuthProviderConfiguration initConfiguration = providerInitSettings.get(providerNameOfInitConfiguration);
            Map<String, Object> configurationMap = initConfiguration.getConfigurationMap();
            Map<String, Object> section = (Map) configurationMap.get(sectionName);
            section.put(key, value);
        }

    }

    /**
     * Unlike putProviderValue, this passes the key to the configuration's own putValue instead of
     * writing into a section map.
     */
    private void setProviderValue(String key, Object value) {
        /* 모든 provider 설정에 key와 value를 저장한다.
         */
        Set<String> providerNameSet = providerInitSettings.keySet();

        for (String providerNameOfInitConfiguration : providerNameSet) {
            AuthProviderConfiguration initConfiguration = providerInitSettings.get(providerNameOfInitConfiguration);
            initConfiguration.putValue(key, value);
        }
    }

    /**
     * A fixed prefix plus the device guest UUID, so the result is the same on every call while
     * that UUID stays the same.
     */
    public static String createGuestAccessToken() {
        return "GAMEBASE" + GamebaseSystemInfo.getInstance().getGuestUUID();
    }

    /**
     * Checks run in this order: activity, name, configuration, provider, initialization error. The
     * first failure calls back once with a null credential and returns. With no callback, failures
     * are only logged.
     */
    public void login(final Activity activity, final String providerName, @Nullable Map<String, Object> extraParameters, @Nullable final GamebaseDataCallback<ProviderCredential> dataCallback) {
        Logger.d(TAG, "login()");

        /* activity 파라미터 확인
         */
        GamebaseException error = ParameterValidator.validateNotNull(activity, "activity");

        if (error != null) {
            Logger.d(TAG, "[" + providerName + "] required parameter invalid", error);

            if (dataCallback != null) {
                error = GamebaseError.newError(DOMAIN, GamebaseError.INVALID_PARAMETER, error);
                dataCallback.onCallback(null, error);
            }
            return;
        }

        /* providerName 확인
         */
        error = ParameterValidator.validateNotNull(providerName, "providerName");

        if (error != null) {
            Logger.d(TAG, "[" + providerName + "] required parameter invalid", error);

            if (dataCallback != null) {
                error = GamebaseError.newError(DOMAIN, GamebaseError.INVALID_PARAMETER, error);
                dataCallback.onCallback(null, error);
            }
            return;
        }

        /* authProvider 확인
         */
        final AuthProvider authProvider = getProvider(providerName);
        final AuthProviderConfiguration authProviderSettings = getProviderInitSettings(providerName);

        // Because the configuration is checked first, a name missing from the launching settings
        // gets AUTH_IDP_LOGIN_INVALID_IDP_INFO, while a configured name without an adapter gets
        // AUTH_NOT_SUPPORTED_PROVIDER.
        if (authProviderSettings == null) {
            Logger.d(TAG, "Invalid provider initSettings");

            if (dataCallback != null) {
                final GamebaseException authProviderSettingsError =
                        GamebaseError.newErrorWithAppendMessage(DOMAIN, GamebaseError.AUTH_IDP_LOGIN_INVALID_IDP_INFO, providerName);
                dataCallback.onCallback(null, authProviderSettingsError);
            }
            return;
        }

        Logger.d(TAG, "All AuthProviders : " + authProviders);

        if (authProvider == null) {
            Logger.d(TAG, "Not supported provider.");

            if (dataCallback != null) {
                final GamebaseException notSupportedError =
                        GamebaseError.newErrorWithAppendMessage(DOMAIN, GamebaseError.AUTH_NOT_SUPPORTED_PROVIDER, providerName);
                dataCallback.onCallback(null, notSupportedError);
            }
            return;
        }

        /* authentication 초기화에 실패한 경우, login 이 불가능하기 때문에 에러 처리한다.
         */
        error = authProvider.getInitializationError();
        if (!GamebaseError.isSuccess(error)) {
            Logger.d(TAG, "[" + providerName + "] initialize failed", error);

            if (dataCallback != null) {
                error = GamebaseError.newErrorWithAppendMessage(DOMAIN, GamebaseError.AUTH_EXTERNAL_LIBRARY_INITIALIZATION_ERROR, providerName, error);
                dataCallback.onCallback(null, error);
            }
            return;
        }

        // The configuration object is reused across logins, so the localized strings and the extra
        // parameters are set again on every call.
        authProviderSettings.putValue("EXTRA_KEY_LOCALIZED_STRING_CONTAINER", GamebaseSystemInfo.getInstance().getGamebaseLanguage().getLocalizedStringContainer());
        authProviderSettings.setExtraParameters(extraParameters);

        // The third-party values stay only when this login passes a non-empty "thirdIdPCode" that
        // differs from providerName, ignoring case. Otherwise any values left by an earlier login
        // are removed. Example: login("gbid", {"thirdIdPCode": "google"}) stores "google" together
        // with google's provider and configuration, which are null if google was not set up. A
        // code of "GBID" or "" clears all three.
        boolean isInvalidThirdIdPCode = true;
        if (extraParameters != null) {
            String thirdIdPCode = null;

            if (extraParameters.containsKey("thirdIdPCode")) {
                thirdIdPCode = (String) extraParameters.get("thirdIdPCode");
            }

            if (!TextUtil.isEmpty(thirdIdPCode) && !providerName.equalsIgnoreCase(thirdIdPCode)) {
                isInvalidThirdIdPCode = false;
                authProviderSettings.putValue("thirdIdPCode", thirdIdPCode);

                AuthProvider thirdAuthProvider = getProvider(thirdIdPCode);
                authProviderSettings.putValue("thirdAuthProvider", thirdAuthProvider);

                AuthProviderConfiguration thirdAuthProviderConfiguration = getProviderInitSettings(thirdIdPCode);
                authProviderSettings.putValue("thirdAuthProviderConfiguration", thirdAuthProviderConfiguration);
            }
        }

        if (isInvalidThirdIdPCode) {
            authProviderSettings.removeValue("thirdIdPCode");
            authProviderSettings.removeValue("thirdAuthProvider");
            authProviderSettings.removeValue("thirdAuthProviderConfiguration");
        }

        /* login interface 를 호출한다.
         */
        authProvider.login(activity, authProviderSettings, new AuthProvider.LoginCallback() {
            @Override
            public void onSuccess(ProviderCredential authCredential, AuthProviderProfile authProfile) {
                Logger.d(TAG, "Login successful");

                if (dataCallback != null) {
                    dataCallback.onCallback(authCredential, null);
                }
            }

            @Override
            public void onCancel(@Nullable Intent resultIntent) {
                Logger.d(TAG, "Login Cancel");

                if (dataCallback != null) {
                    final GamebaseException cancelError =
                            GamebaseError.newError(DOMAIN, GamebaseError.AUTH_USER_CANCELED, resultIntent);
                    dataCallback.onCallback(null, cancelError);
                }
            }

            @Override
            public void onError(GamebaseException errorInfo) {
                Logger.d(TAG, "Login Error");

                if (dataCallback != null) {
                    dataCallback.onCallback(null, errorInfo);
                }
            }
        });
    }

    public void logoutAll(@Nullable Activity activity) {
        Logger.d(TAG, "logout()");

        // Same per-provider path as logoutProvider: uninitialized providers are skipped and
        // results are only logged.
        Set<String> providerNameSet = authProviders.keySet();

        for (String providerName : providerNameSet) {
            logoutProvider(activity, providerName);
        }
    }

    public void logoutProvider(@Nullable Activity activity, String providerName) {
        Logger.d(TAG, "logout(" + providerName + ")");

        final AuthProvider authProvider = getProvider(providerName);
        if (authProvider == null) {
            return;
        }

        final GamebaseException error = authProvider.getInitializationError();
        if (!GamebaseError.isSuccess(error)) {
            return;
        }

        authProvider.logout(activity, new AuthProvider.LogoutCallback() {
            @Override
            public void onSuccess() {
                Logger.d(TAG, "Logout Success(" + providerName + ")");
            }

            @Override
            public void onCancel() {
                Logger.d(TAG, "Logout Failed by cancel(" + providerName + ")");
            }

            @Override
            public void onError(GamebaseException errorInfo) {
                Logger.d(TAG, "Logout Error(" + providerName + ", " + errorInfo.toString() + ")");
            }
        });
    }

    /**
     * With a name, the list holds that provider only if it is registered and initialized;
     * otherwise the list is empty. With a null or empty name, every registered and initialized
     * provider is added. The method returns at once, and the callback runs on a background thread.
     */
    public void logoutAsync(@NonNull Activity activity, @Nullable String providerName, @Nullable GamebaseCallback callback) {
        Logger.d(TAG, "logoutAsync(" + (providerName != null ? providerName : "null") + ")");

        List<AuthProvider> authProvidersToLogout = new ArrayList<AuthProvider>();

        if (!TextUtil.isEmpty(providerName)) {
            AuthProvider authProvider = getProvider(providerName);
            if (authProvider != null) {
                GamebaseException error = authProvider.getInitializationError();
                if (GamebaseError.isSuccess(error)) {
                    authProvidersToLogout.add(authProvider);
                }
            }
        } else {
            for (String key : authProviders.keySet()) {
                if (TextUtil.isEmpty(key)) {
                    continue;
                }

                AuthProvider authProvider = getProvider(key);
                if (authProvider == null) {
                    continue;
                }

                GamebaseException error = authProvider.getInitializationError();
                if (!GamebaseError.isSuccess(error)) {
                    continue;
                }

                authProvidersToLogout.add(authProvider);
            }
        }

        // Waiting happens on a new thread so that latch.await does not block the caller.
        new Thread(() -> logoutAndWait(authProvidersToLogout, activity, callback)).start();
    }

    private void logoutAndWait(List authProvidersToLogout, Activity activity, GamebaseCallback callback) {
        try {
            // The count is one per provider, and each logout callback counts down once whatever
            // its outcome. After all of them, the callback gets null. An empty list gives a count
            // of 0, so the callback runs right away.
            CountDownLatch latch = new CountDownLatch(authProvidersToLogout.size());
            // The logout requests are issued from a thread other than the one waiting, and
            // countDown may be called from any thread.
            new Thread(() -> logoutProviders(authProvidersToLogout, activity, latch)).start();
            latch.await();
            if (callback != null) callback.onCallback(null);
        } catch (InterruptedException exception) {
            // If the waiting thread is interrupted, AUTH_UNKNOWN_ERROR is reported instead of
            // success.
            if (callback != null) callback.onCallback(GamebaseError.newError(DOMAIN, GamebaseError.AUTH_UNKNOWN_ERROR, exception));
        }
    }

    private void logoutProviders(List authProvidersToLogout, Activity activity, CountDownLatch latch) {
        // Every callback path must count down exactly once, or the waiting thread never reaches
        // the callback.
        for (AuthProvider authProvider : (List<AuthProvider>)authProvidersToLogout) {
            authProvider.logout(activity, new AuthProvider.LogoutCallback() {
                @Override
                public void onSuccess() {
                    Logger.v(TAG, "Logout Success(" + authProvider.getProviderName() + ")");
                    latch.countDown();
                }

                @Override
                public void onCancel() {
                    Logger.v(TAG, "Logout Failed by cancel(" + authProvider.getProviderName() + ")");
                    latch.countDown();
                }

                @Override
                public void onError(GamebaseException errorInfo) {
                    Logger.v(TAG, "Logout Error(" + authProvider.getProviderName() + ", " + errorInfo.toString() + ")");
                    latch.countDown();
                }
            });
        }
    }

    public String getProviderData(@NonNull String providerName) {
        Preconditions.checkNotNull(providerName, "providerName");

        final AuthProvider authProvider = getProvider(providerName);
        return authProvider == null ? null : authProvider.getProviderData();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Set<String> providerNameSet = authProviders.keySet();

        // Every registered provider receives the result. Nothing here filters by requestCode.
        for (String providerName : providerNameSet) {
            AuthProvider authProvider = authProviders.get(providerName);
            if (authProvider != null) {
                authProvider.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}

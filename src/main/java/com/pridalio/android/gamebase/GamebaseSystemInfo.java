package com.pridalio.android.gamebase;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.AppUtil;
import com.pridalio.android.gamebase.base.CommonUtil;
import com.pridalio.android.gamebase.base.DeviceUtil;
import com.pridalio.android.gamebase.base.LocaleUtil;
import com.pridalio.android.gamebase.base.NetworkManager;
import com.pridalio.android.gamebase.base.PreferencesUtil;
import com.pridalio.android.gamebase.base.ServerZoneType;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.resource.ManifestUtility;
import com.pridalio.android.gamebase.internal.listeners.GamebaseSystemInfoStoreCodeChangedResult;
import com.pridalio.android.gamebase.internal.listeners.GamebaseSystemInfoWrongChangedStoreCode;
import com.pridalio.android.gamebase.internal.listeners.SystemInfoListener;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * This class manages Gamebase system information. <br/> <br/> Application ID, Application Version, OS
 * Version, game engine information, etc. can be set and acquired. <br/> <br/> Most of the information is
 * automatically set, but some specific information like application Id can be directly set. See
 * {@link #initialize(Context, GamebaseLanguage)} and {@link #setAppId(String)} for details.
 */
public final class GamebaseSystemInfo {

    private Context context;

    private GamebaseLanguage gamebaseLanguage;

    private GamebaseConfiguration configuration;

    private String appId;
    private String appVersion;
    private String serverApiVersion;
    private String zoneType;
    private String storeCode;
    private String deviceKey;
    private String guestUuid;
    private String gameEngine;

    private String countryCode;

    private boolean debugMode = false;

    /**
     * A copy-on-write set lets listeners be added or removed during notification without
     * ConcurrentModificationException. Each loop walks a snapshot, and adding the same listener
     * twice keeps only one entry.
     */
    private CopyOnWriteArraySet<SystemInfoListener> onSystemInfoListeners = new CopyOnWriteArraySet<>();

    /**
     * Singleton holder.
     */
    private static class SingletonHolder {
        /**
         * Created on the first getInstance call. JVM class initialization makes this creation
         * thread-safe.
         */
        private static final GamebaseSystemInfo INSTANCE = new GamebaseSystemInfo();
    }

    /**
     * Returns single instance of {@link GamebaseSystemInfo}.
     *
     * @return single instance of {@link GamebaseSystemInfo}
     */
    public static GamebaseSystemInfo getInstance() {
        return SingletonHolder.INSTANCE;
    }

    void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void addOnSystemInfoListener(SystemInfoListener listener) {
        onSystemInfoListeners.add(listener);
    }

    /**
     * Sets application ID.
     *
     * @param appId Application ID
     */
    void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Sets application version.
     *
     * @param appVersion Application version
     */
    void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * Sets game engine.
     *
     * @param gameEngine Game engine
     */
    void setGameEngine(String gameEngine) {
        this.gameEngine = gameEngine;
    }

    /**
     * Sets the server API version. <br/>
     *
     * @param apiVersion API version
     */
    void setServerApiVersion(String apiVersion) {
        serverApiVersion = apiVersion;
    }

    /**
     * A function that sets store code. <br/>
     * Listeners are notified whether the store code was accepted or not.
     *
     * @param storeCode Store code.
     */
    protected void setStoreCode(String storeCode) {
        // The comparison ignores case, so "gg" after "GG" returns early and no listener is
        // notified.
        String old = this.storeCode;
        if (old != null && old.equalsIgnoreCase( storeCode ) == true) {
            return;
        }

        // alert warning message
        if (storeCode == null
                || storeCode.equalsIgnoreCase( "" ) == true
                || (GamebaseCore.getInstance().isPurchaseAvailable() && isStoreAppIdValid( storeCode ) == false)) {

            // Rejection happens when the code is null or empty, or when purchasing is available
            // and no IAP id exists for it. The stored code stays unchanged, and listeners get a
            // wrong-store-code result, with "null" used in place of a null code.
            final String strStoreCode = (storeCode != null) ? storeCode : "null";
            Logger.w( "GamebaseSystemInfo", "Set store code to '"
                    + strStoreCode + "'. But there is no information in Acme IAP Console." );

            notifyWrongStoreCodeChanged( old, strStoreCode );
            return;
        }

        // Only accepted codes are stored. On the first accepted set, old is null.
        this.storeCode = storeCode;
        // publish store code to the all
        notifyStoreCodeChanged( old, storeCode );
    }

    /**
     * Set server zone type.
     *
     * @param zoneType Server zone type.
     */
    void setZoneType(String zoneType) {
        this.zoneType = zoneType;
    }

    /**
     * Gets application ID.
     *
     * @return Application Id
     */
    @Nullable
    public String getAppId() {
        return appId;
    }

    /**
     * Gets application name.
     *
     * @return Application name
     */
    public String getAppName() {
        // The context-based getters need initialize to have run first; before that they pass a
        // null context.
        return AppUtil.getAppName( context );
    }

    /**
     * Gets application version.
     *
     * @return Application version
     */
    @Nullable
    public String getAppVersion() {
        return appVersion;
    }

    /**
     * Gets application context.
     *
     * @return Application context
     */
    public Context getApplicationContext() {
        return context;
    }

    /**
     * Gets carrier code.
     *
     * @return Carrier code
     */
    public String getCarrierCode() {
        return DeviceUtil.getCarrierCode( context );
    }

    /**
     * Gets carrier name.
     *
     * @return Carrier name
     */
    public String getCarrierName() {
        return DeviceUtil.getCarrierName( context );
    }

    public GamebaseConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * Returns the display language code of the current configuration.
     *
     * @see GamebaseConfiguration#getDisplayLanguageCode()
     */
    public String getConfigurationLanguageCode() {
        // setConfiguration must be called first. While configuration is null, this line throws
        // NullPointerException.
        return configuration.getDisplayLanguageCode();
    }

    /**
     * Returns country code where the game is launched.
     * <p> First, USIM country code is returned. If USIM is not inserted or the country code cannot be
     * acquired from USIM, retrieve the device's ISO country code from locale. If neither is available,
     * "ZZ" is returned.
     *
     * @return Country code
     */
    @NonNull
    public String getCountryCode() {
        // The first non-empty result is cached and reused, so later SIM or locale changes are not
        // picked up. The order is SIM, then locale, then "ZZ". For example, a SIM value of "kr"
        // becomes "KR".
        if (countryCode == null || countryCode.equals( "" )) {
            String isoCountryCodeFromSIM = DeviceUtil.getSimCountryCode( context );
            Logger.v( "GamebaseSystemInfo", "Country code from SIM: " + isoCountryCodeFromSIM );
            if (isoCountryCodeFromSIM == null || isoCountryCodeFromSIM.equals( "" )) {
                isoCountryCodeFromSIM = LocaleUtil.getCountryCode();
                Logger.v( "GamebaseSystemInfo", "Country code from locale: " + isoCountryCodeFromSIM );
            }
            countryCode = (isoCountryCodeFromSIM != null && !isoCountryCodeFromSIM.equals( "" )) ? isoCountryCodeFromSIM.toUpperCase() : "ZZ";
        }
        Logger.v( "GamebaseSystemInfo", "Country code: " + countryCode );
        return countryCode;
    }

    /**
     * This specifies the country code of the country where the device is located.
     *
     * @return Device Country Code
     */
    @NonNull
    public String getCountryCodeOfDevice() {
        // Unlike getCountryCode, this is not cached and never looks at the SIM.
        String countryCode = LocaleUtil.getCountryCode();
        if (countryCode == null || countryCode.equals( "" )) {
            countryCode = "ZZ";
        }
        return countryCode.toUpperCase();
    }

    /**
     * Gets the USIM country code.
     *
     * @return USIM country code
     */
    @NonNull
    public String getCountryCodeOfUSIM() {
        String usimCountryCode = DeviceUtil.getSimCountryCode( context );
        if (usimCountryCode == null || usimCountryCode.equals( "" )) {
            usimCountryCode = "ZZ";
        }
        return usimCountryCode.toUpperCase();
    }

    /**
     * Gets a device key. <br/>
     *
     * @return Device key
     */
    @NonNull
    public String getDeviceKey() {
        // Lookup order is memory, then preferences, then Android ID, then a random UUID. A newly
        // generated key is written to preferences so it stays the same across launches. Only a
        // null stored value triggers regeneration.
        if (deviceKey == null) {
            deviceKey = PreferencesUtil.getString(
                    "device_key",
                    null
            );

            Logger.i( "GamebaseSystemInfo", "Load device key from preferences: " + deviceKey );

            if (deviceKey == null) {
                deviceKey = DeviceUtil.getAndroidId( context );
                Logger.i( "GamebaseSystemInfo", "generate by android id device key: " + deviceKey );

                if (deviceKey == null) {
                    deviceKey = CommonUtil.generateUuid();
                    Logger.i( "GamebaseSystemInfo", "generate by UUID device key: " + deviceKey );
                }

                PreferencesUtil.putString(
                        "device_key",
                        deviceKey
                );
            }
        }

        Logger.i( "GamebaseSystemInfo", "device key: " + deviceKey );
        return deviceKey;
    }

    /**
     * Returns device's language code.
     *
     * @return Set language code
     */
    @Nullable
    public String getDeviceLanguageCode() {
        return LocaleUtil.getLanguageCode();
    }

    /**
     * Gets device model name.
     *
     * @return Device model name
     */
    public String getDeviceModel() {
        return DeviceUtil.getDeviceModel();
    }

    /**
     * Returns the preset language-country code.
     *
     * @return Set language-country code
     */
    @NonNull
    public String getDisplayLanguageCode() {
        // Throws NullPointerException before initialize has set gamebaseLanguage.
        // getGamebaseLanguage covers that case.
        return gamebaseLanguage.getDisplayLanguageCode();
    }

    /**
     * Returns Game Engine information.
     *
     * @return Game Engine information
     * @see #setGameEngine(String)
     */
    @Nullable
    public String getGameEngine() {
        return gameEngine;
    }

    /**
     * Return UI language used in Gamebase.
     * If Gamebase is not initialized, a new default instance is returned.
     */
    public GamebaseLanguage getGamebaseLanguage() {
        GamebaseLanguage language = gamebaseLanguage;
        // The default instance is not stored, so each call before initialize returns a new object.
        if (language == null) {
            Logger.e( "GamebaseSystemInfo", "Initialize Gamebase First" );
            language = new GamebaseLanguage();
        }
        return language;
    }

    /**
     * Gets OS code for the Gamebase server.
     *
     * @return OS code
     */
    public String getOsCodeForGamebaseServer() {
        return "AOS";
    }

    /**
     * A function that gets a guest UUID.
     *
     * @return UUID
     */
    public String getGuestUUID() {
        // Generated once and persisted under "guest_uuid". Later calls return the same value, and
        // the logs never print it.
        if (guestUuid == null) {
            guestUuid = PreferencesUtil.getString(
                    "guest_uuid",
                    null
            );

            Logger.i( "GamebaseSystemInfo", "Load guest UUID from preferences." );

            if (guestUuid == null) {
                guestUuid = CommonUtil.generateUuid();
                Logger.i( "GamebaseSystemInfo", "generate guest UUID." );

                PreferencesUtil.putString(
                        "guest_uuid",
                        guestUuid
                );
            }
        }

        Logger.i( "GamebaseSystemInfo", "guest UUID loaded." );
        return guestUuid;
    }

    /**
     * Returns network information.
     *
     * @return Network information
     */
    @Nullable
    public String getNetworkName() {
        return NetworkManager.getNetworkName( context );
    }

    /**
     * Gets network operator name.
     *
     * @return Network operator name
     */
    public String getNetworkOperatorName() {
        return DeviceUtil.getCarrierName( context );
    }

    /**
     * Gets OS code.
     *
     * @return OS code
     */
    @NonNull
    public String getOsCode() {
        return "Android";
    }

    /**
     * Gets OS version.
     *
     * @return OS version
     */
    public String getOsVersion() {
        return DeviceUtil.getOsVersion();
    }

    /**
     * Acquires server API version.<br/>
     *
     * @return API version
     */
    @Nullable
    public String getServerApiVersion() {
        return serverApiVersion;
    }

    /**
     * Gets the server url.
     *
     * @return Server url
     */
    public String getServerUrl() {
        // Starts from the real-zone address, so a zone without its own case below still gets the
        // real-zone address.
        String serverUrl = "wss://gslb-lh.cloud.example:11443/lh";
        String zoneType = getZoneType();
        // getZoneType never returns null, so this switch cannot throw on a null string.
        switch (zoneType) {
            case "real":
                serverUrl = "wss://gslb-lh.cloud.example:11443/lh";
                break;
            case "beta":
                serverUrl = "wss://beta-lh.cloud.example:11443/lh";
                break;
            case "alpha":
                serverUrl = "wss://alpha-lh.cloud.example:11443/lh";
                break;
        }
        // The application meta-data setting, when present, replaces the zone's address.
        return context == null ? serverUrl : ManifestUtility.readStringMetaData(context, "com.pridalio.android.gamebase.ServerUrl", serverUrl, false).getFirst();
    }

    /**
     * Acquires store code ID.
     *
     * @return Store code ID
     */
    @Nullable
    public String getStoreCode() {
        return storeCode;
    }

    /**
     * A function that gets a server zone.
     * Falls back to "real" when the zone type is not set or not valid.
     *
     * @return Server zone
     */
    @NonNull
    public String getZoneType() {
        // The normalized value is written back into the field. Null, empty, or a zone that is
        // neither primary nor secondary is replaced by "real" for good.
        if (zoneType == null || zoneType.isEmpty()) {
            zoneType = "real";
        }

        if (ServerZoneType.isPrimaryZone( zoneType ) == false
                && ServerZoneType.isSecondaryZone( zoneType ) == false) {
            zoneType = "real";
        }

        return zoneType;
    }

    /**
     * Initializes the system internal information.
     *
     * @param context Application context
     * @param gamebaseLanguage Language used by the Gamebase SDK
     */
    public void initialize(Context context, GamebaseLanguage gamebaseLanguage) {
        // Must run before any getter that uses context or gamebaseLanguage.
        this.context = context;
        this.gamebaseLanguage = gamebaseLanguage;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void removeAllOnSystemInfoListener() {
        onSystemInfoListeners.clear();
    }

    public void removeOnSystemInfoListener(SystemInfoListener listener) {
        onSystemInfoListeners.remove( listener );
    }

    public void setConfiguration(GamebaseConfiguration configuration) {
        this.configuration = configuration;
    }

    private GamebaseSystemInfo() {

    }

    /**
     * Any exception during the lookup, including missing launching info, counts as invalid. A null
     * or empty IAP id is also invalid.
     */
    private boolean isStoreAppIdValid(@NonNull String storeCode) {
        try {
            String iapId = Launching.getInstance().getLaunchingInfo().getIapId( storeCode );
            return (iapId == null || iapId.equals( "" )) ? false : true;
        } catch (Exception e) {
            Logger.w( "GamebaseSystemInfo",
                    "[Exception] Store app id in IAP Console is not valid : " + e.getMessage() );
        }

        return false;
    }

    private void notifyWrongStoreCodeChanged(@Nullable String old, @NonNull String storeCode) {
        GamebaseSystemInfoWrongChangedStoreCode result = new GamebaseSystemInfoWrongChangedStoreCode(
                old, storeCode );
        notifyListeners( result );
    }

    /**
     * listener 에 결과를 전달한다.
     *
     * @param result 결과 데이터
     */
    private <T> void notifyListeners(@NonNull T result) {
        // Listeners are called one after another on the caller's thread, before setStoreCode
        // returns.
        for (SystemInfoListener listener : onSystemInfoListeners) {
            listener.onSystemInfoUpdated( result );
        }
    }

    private void notifyStoreCodeChanged(@Nullable String old, @NonNull String storeCode) {
        GamebaseSystemInfoStoreCodeChangedResult result = new GamebaseSystemInfoStoreCodeChangedResult(
                old, storeCode );
        notifyListeners( result );
    }

    /**
     * A function that retrieves the Gamebase SDK version.
     *
     * @return Gamebase SDK version.
     */
    @NonNull
    public String getSDKVersion() {
        return BuildConfig.VERSION_NAME;
    }

}

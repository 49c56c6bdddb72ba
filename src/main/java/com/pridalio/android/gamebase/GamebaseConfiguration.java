package com.pridalio.android.gamebase;

import com.pridalio.android.gamebase.base.Preconditions;
import com.pridalio.android.gamebase.base.LocaleUtil;
import com.pridalio.android.gamebase.base.ServerZoneType;
import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.ui.UIPopupConfiguration;

/**
 * Gamebase configuration information used for initialization.
 */
public class GamebaseConfiguration extends ValueObject {

    private static final String TAG = "GamebaseConfiguration";

    /**
     * Used as the builder's zone until setZoneType accepts another value. A rejected value leaves
     * the current zone in place.
     */
    private static final String DEFAULT_SERVICE_ZONE = "real";
    private static final String DEFAULT_SERVER_API_VERSION = "v1.3.2";

    /**
     * This class is used to create an instance of a Gamebase configuration.
     */
    public static class Builder {
        private String mAppId;
        private String mAppVersion;

        /**
         * Only the deprecated two-argument constructor keeps this "GG" default. The three-argument
         * constructor always overwrites it.
         */
        private String mStoreCode = "GG";
        /**
         * Each builder creates one popup configuration, and the enable* setters change its fields
         * directly. Configurations built by this builder hold the same instance, so a later
         * enable* call also changes them.
         */
        private UIPopupConfiguration mUIPopupConfiguration = new UIPopupConfiguration();
        private String mDisplayLanguage;
        private String mGameEngine = "NATIVE";

        /**
         * No builder method in this class sets this field, so it stays at the default unless code
         * with protected access changes it.
         */
        protected String mServerApiVersion = DEFAULT_SERVER_API_VERSION;
        protected String mZoneType = DEFAULT_SERVICE_ZONE;
        protected String mPushType = "NONE";

        /**
         * Constructor of Builder.
         *
         * @param appId Application ID
         * @param appVersion Application version
         * @param storeCode App store ID
         */
        protected Builder(String appId, String appVersion, String storeCode) {
            // All three arguments are checked before any field is assigned.
            Preconditions.checkNotNullOrEmpty( appId, "AppId" );
            Preconditions.checkNotNullOrEmpty( appVersion, "AppVersion" );
            Preconditions.checkNotNullOrEmpty( storeCode, "StoreCode" );

            mAppId = appId;
            mAppVersion = appVersion;
            mStoreCode = storeCode;
        }

        /**
         * Each call returns a new configuration, but all of them share this builder's popup
         * configuration.
         */
        public GamebaseConfiguration build() {
            return new GamebaseConfiguration( this );
        }

        public Builder enableBanPopup(boolean enableBanPopup) {
            mUIPopupConfiguration.enableBanPopup = enableBanPopup;
            return this;
        }

        public Builder enableLaunchingStatusPopup(boolean enableLaunchingStatusPopup) {
            mUIPopupConfiguration.enableLaunchingStatusPopup = enableLaunchingStatusPopup;
            return this;
        }

        public Builder enablePopup(boolean enablePopup) {
            mUIPopupConfiguration.enablePopup = enablePopup;
            return this;
        }

        /**
         * Sets language.
         *
         * @param languageCode Language to be set.
         * @return Builder object to be created.
         */
        public Builder setDisplayLanguageCode(String languageCode) {
            // Null or "" is accepted here. Either one makes getDisplayLanguageCode fall back to
            // the device language.
            mDisplayLanguage = languageCode;
            return this;
        }

        /**
         * Sets the store code ID directly.
         *
         * @param storeCode ID of the store code.
         * @return Builder instance.
         */
        @Deprecated
        public Builder setStoreCode(String storeCode) {
            mStoreCode = storeCode;
            return this;
        }

        /**
         * A function that sets a server zone.
         * An invalid zone type is logged and ignored.
         *
         * @param zoneType Server zone.
         * @return GamebaseConfiguration.Builder
         */
        @Deprecated
        public Builder setZoneType(String zoneType) {
            // An invalid zone is only logged. The builder keeps its previous zone, which is "real"
            // by default.
            if (ServerZoneType.isValidZone( zoneType ) == false) {
                Logger.e( TAG, zoneType + " : is not 'Server Zone Type'. See " + ServerZoneType.class.getCanonicalName() );
                return this;
            }
            mZoneType = zoneType;
            return this;
        }

        /**
         * Constructor of Builder without a store code.
         *
         * @param appId Application ID
         * @param appVersion Application version
         */
        @Deprecated
        public Builder(String appId, String appVersion) {
            // The store code is not validated here and keeps the "GG" default.
            Preconditions.checkNotNullOrEmpty( appId, "AppId" );
            Preconditions.checkNotNullOrEmpty( appVersion, "AppVersion" );

            mAppId = appId;
            mAppVersion = appVersion;
        }

    }

    /**
     * Creates GamebaseConfiguration instances.
     *
     * @param appId Application ID
     * @param appVersion Application version
     * @param storeCode App store ID
     * @return Configuration builder object
     */
    public static Builder newBuilder(String appId, String appVersion, String storeCode) {
        return new Builder( appId, appVersion, storeCode );
    }

    private final String mAppId;

    private final String mAppVersion;

    private String mStoreCode;
    private UIPopupConfiguration mUIPopupConfiguration;
    private String mDisplayLanguage;
    private String mGameEngine;

    private String mServerApiVersion;

    private String mZoneType;

    private String mPushType;

    /**
     * Gets application ID.
     *
     * @return Application Id
     */
    public String getAppId() {
        return mAppId;
    }

    /**
     * Gets the application version.
     *
     * @return Application Version
     */
    public String getAppVersion() {
        return mAppVersion;
    }

    /**
     * Gets the set language.<br/>
     * If no language was set, the device language code is returned.
     *
     * @return Preset language code
     */
    public String getDisplayLanguageCode() {
        // Null and "" both count as unset. The device language is read on every call, not fixed at
        // build time, so it follows later locale changes.
        if (mDisplayLanguage == null || mDisplayLanguage.equals( "" )) {
            return LocaleUtil.getLanguageCode();
        }
        return mDisplayLanguage;
    }

    /**
     * Acquires the game engine.
     *
     * @return Game engine
     */
    String getGameEngine() {
        return mGameEngine;
    }

    /**
     * Get a type of push provider.
     *
     * @return Push type
     */
    String getPushType() {
        return mPushType;
    }

    /**
     * A function for getting a server API version.
     *
     * @return Returns {@value GamebaseConfiguration#DEFAULT_SERVER_API_VERSION} by default.
     */
    @Deprecated
    public String getServerApiVersion() {
        return mServerApiVersion;
    }

    /**
     * Gets the app store code ID set at initialization.
     *
     * @return Configured store code ID
     */
    public String getStoreCode() {
        return mStoreCode;
    }

    /**
     * Acquires a configuration of UIPopup.
     *
     * @return UI popup configuration
     */
    public UIPopupConfiguration getUIPopupConfiguration() {
        return mUIPopupConfiguration;
    }

    /**
     * A function that gets a server zone.
     * Default value {@link GamebaseConfiguration#DEFAULT_SERVICE_ZONE}.
     *
     * @return Server zone
     */
    @Deprecated
    public String getZoneType() {
        return mZoneType;
    }

    /**
     * Creates the configuration from the builder.
     *
     * @param b Builder object
     */
    private GamebaseConfiguration(Builder b) {
        // The display language is copied as given. Resolving null or empty to the device language
        // is left to the getter.
        mAppId = b.mAppId;
        mAppVersion = b.mAppVersion;

        mStoreCode = b.mStoreCode;
        mUIPopupConfiguration = b.mUIPopupConfiguration;
        mDisplayLanguage = b.mDisplayLanguage;
        mGameEngine = b.mGameEngine;

        mServerApiVersion = b.mServerApiVersion;
        mZoneType = b.mZoneType;
        mPushType = b.mPushType;
    }

}

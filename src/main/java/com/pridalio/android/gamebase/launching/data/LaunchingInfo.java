/*
 * Models the launching server's answer as nested sections mirroring its JSON. Getters on the outer
 * class reach into the private sections, so callers never handle them directly. Sections that are
 * created in advance let getters chain safely. Maps and optional objects are null-checked in the
 * getters or returned as they are.
 */
package com.pridalio.android.gamebase.launching.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.ValueObject;

import java.util.Map;

/**
 * The launching answer, parsed whole (header included) with Gson:
 * <pre>
 * {"launching":{"status":{"code","message"},
 *               "app":{"typeCode","gamebaseUrl","customerService":{"url","type"},
 *                      "appKeys":{name:key},"iap":{storeCode:iapId},"idP":{idPCode:{...}}},
 *               "notice":{"title","message","url"}},
 *  "tcgbClient":{"stability":{zone:LaunchingStability},
 *                "forceRemoteSettings":{"log":{"policy","reason"}}}}
 * </pre>
 * Sections left out of the answer read as empty, their values as null.
 */
public class LaunchingInfo extends ValueObject {
    /**
     * Created in advance so that a missing top-level section does not make getStatus or
     * getLaunchingStability dereference null.
     */
    private LaunchingSection launching = new LaunchingSection();
    private TcgbClientSection tcgbClient = new TcgbClientSection();

    private static class LaunchingSection {
        LaunchingStatus status;
        /**
         * app and customerService are created in advance so that getAppTypeCode and
         * getCustomerServiceUrl can chain without checks. status and notice are not, so getStatus
         * and getNoticeInfo may return null.
         */
        AppSection app = new AppSection();
        NoticeInfo notice;
    }

    private static class AppSection {
        String typeCode;
        String gamebaseUrl;
        CustomerService customerService = new CustomerService();
        /**
         * These maps are null when the answer omits them. getAppKey and getIapId check for that
         * and return null. For example, getIapId("GG") returns null both with no iap section and
         * with no "GG" key.
         */
        Map<String, String> appKeys;
        Map<String, String> iap;
        /**
         * Per-IdP values are left as generic objects, and getIdpInfo returns this map itself,
         * which may be null.
         */
        Map<String, Object> idP;
    }

    private static class CustomerService {
        String url;
        String type;
    }

    public static class NoticeInfo extends ValueObject {
        private String title;
        private String message;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class TcgbClientSection extends ValueObject {
        /**
         * Has no getter of its own. It is read per zone through getLaunchingStability, which
         * checks it for null.
         */
        private Map<String, LaunchingStability> stability;
        /**
         * Created in advance so that getForceRemoteSettings is never null, but getLog can still be
         * null when the answer omits "log".
         */
        private ForceRemoteSettings forceRemoteSettings = new ForceRemoteSettings();

        public ForceRemoteSettings getForceRemoteSettings() {
            return forceRemoteSettings;
        }
    }

    public static class ForceRemoteSettings extends ValueObject {
        private LogSettings log;

        public LogSettings getLog() {
            return log;
        }
    }

    public static class LogSettings extends ValueObject {
        private String policy;
        private String reason;

        public String getPolicy() {
            return policy;
        }

        public String getReason() {
            return reason;
        }
    }

    public LaunchingStatus getStatus() {
        return launching.status;
    }

    public String getAppTypeCode() {
        return launching.app.typeCode;
    }

    public boolean hasNoticeInfo() {
        // Check this before getNoticeInfo, which returns null when no notice was sent.
        return launching.notice != null;
    }

    public NoticeInfo getNoticeInfo() {
        return launching.notice;
    }

    @Nullable
    public String getAppKey(@NonNull String name) {
        return launching.app.appKeys != null ? launching.app.appKeys.get(name) : null;
    }

    @Nullable
    public String getIapId(@NonNull String storeCode) {
        return launching.app.iap != null ? launching.app.iap.get(storeCode) : null;
    }

    public Map<String, Object> getIdpInfo() {
        return launching.app.idP;
    }

    public String getGamebaseUrl() {
        return launching.app.gamebaseUrl;
    }

    public String getCustomerServiceUrl() {
        return launching.app.customerService.url;
    }

    public String getCustomerServiceType() {
        return launching.app.customerService.type;
    }

    /**
     * The internal report's stability for a zone ("real", "beta", "alpha"), or null.
     */
    @Nullable
    public LaunchingStability getLaunchingStability(@NonNull String zone) {
        // Returns null both when the stability section is absent and when it lacks the zone. For
        // example, a map holding only "real" gives null for "beta".
        return tcgbClient.stability != null ? tcgbClient.stability.get(zone) : null;
    }

    public TcgbClientSection getTcgbClient() {
        // Returns the live section object, so any change a caller makes to it is seen through this
        // LaunchingInfo.
        return tcgbClient;
    }
}

/*
 * Builds the full launching request for the "launching" API. Client and device details are read
 * from the GamebaseSystemInfo singleton at construction. lastCheckedNoticeTime is sent so that the
 * server can drop a notice already seen.
 */
package com.pridalio.android.gamebase.launchingclient.request;

import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.protocol.GamebaseProtocolRequest;

/**
 * "launching"/"getLaunching": the whole launching info for this app, client and device.
 * lastCheckedNoticeTime lets the server leave out a notice already shown.
 */
public final class LaunchingInfoRequest extends GamebaseProtocolRequest {

    public LaunchingInfoRequest(@Nullable String memberId, long timestamp, String apiVersion, String appId, @Nullable String token) {
        super("launching", "getLaunching", apiVersion, appId, token, 10);

        // Values are read once, here, so a request built before a store code change still carries
        // the old code.
        GamebaseSystemInfo info = GamebaseSystemInfo.getInstance();
        addParameter("appId", appId);
        // memberId is nullable and is added exactly as given.
        addParameter("userId", memberId);
        addParameter("lastCheckedNoticeTime", timestamp);
        addParameter("clientVersion", info.getAppVersion());
        addParameter("storeCode", info.getStoreCode());
        addParameter("osCode", info.getOsCodeForGamebaseServer());
        // Unlike LaunchingStatusRequest, this request also sends SDK, device, country and language
        // values.
        addParameter("sdkVersion", info.getSDKVersion());
        addParameter("deviceKey", info.getDeviceKey());
        addParameter("deviceCountryCode", info.getCountryCodeOfDevice());
        addParameter("usimCountryCode", info.getCountryCodeOfUSIM());
        addParameter("deviceLanguage", info.getDeviceLanguageCode());
        addParameter("displayLanguage", info.getDisplayLanguageCode());
    }
}

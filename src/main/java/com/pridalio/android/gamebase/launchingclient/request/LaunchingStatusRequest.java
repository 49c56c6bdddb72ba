/*
 * Builds the lighter launching-status request that is polled repeatedly. It sends only app, user,
 * notice time, client version, store and OS parameters.
 */
package com.pridalio.android.gamebase.launchingclient.request;

import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.protocol.GamebaseProtocolRequest;

/**
 * "launching"/"getLaunchingStatus": the launching status for this app and client (polled).
 */
public final class LaunchingStatusRequest extends GamebaseProtocolRequest {

    public LaunchingStatusRequest(@Nullable String memberId, long timestamp, String apiVersion, String appId, @Nullable String token) {
        super("launching", "getLaunchingStatus", apiVersion, appId, token, 10);

        // Read at construction, so each poll needs a new request to pick up a changed store code.
        GamebaseSystemInfo info = GamebaseSystemInfo.getInstance();
        addParameter("appId", appId);
        addParameter("userId", memberId);
        addParameter("lastCheckedNoticeTime", timestamp);
        addParameter("clientVersion", info.getAppVersion());
        addParameter("storeCode", info.getStoreCode());
        addParameter("osCode", info.getOsCodeForGamebaseServer());
    }
}

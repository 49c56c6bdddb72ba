/*
 * Builds a presence heartbeat protocol request for a user, sending the app id as both a header and
 * a parameter, plus device, store, country and identity-provider details read from the
 * GamebaseSystemInfo singleton.
 */
package com.pridalio.android.gamebase.presence.heartbeat;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.base.Preconditions;
import com.pridalio.android.gamebase.protocol.GamebaseProtocolRequest;

public final class HeartbeatRequest extends GamebaseProtocolRequest {

    public HeartbeatRequest(
        @NonNull String userId,
        @NonNull String accessToken,
        @NonNull String idPCode,
        @NonNull String thirdIdPCode) {
        super("presence", "heartbeat", GamebaseSystemInfo.getInstance().getServerApiVersion(),
            GamebaseSystemInfo.getInstance().getAppId(), accessToken,10);

        // Read once so the header and the parameter carry the same value.
        String appId = GamebaseSystemInfo.getInstance().getAppId();

        // Only userId and accessToken are checked here; idPCode and thirdIdPCode go into the
        // parameters as given.
        Preconditions.checkNotNull(userId, "userId");
        Preconditions.checkNotNull(accessToken, "accessToken");

        addHeader("appId", appId);
        addParameter("appId", appId);
        addParameter("userId", userId);
        // These device and store values come from the singleton each time a request is built.
        addParameter("clientVersion", GamebaseSystemInfo.getInstance().getAppVersion());
        addParameter("osCode", GamebaseSystemInfo.getInstance().getOsCodeForGamebaseServer());
        addParameter("deviceCountryCode", GamebaseSystemInfo.getInstance().getCountryCodeOfDevice());
        addParameter("usimCountryCode", GamebaseSystemInfo.getInstance().getCountryCodeOfUSIM());
        addParameter("storeCode", GamebaseSystemInfo.getInstance().getStoreCode());
        addParameter("deviceModel", GamebaseSystemInfo.getInstance().getDeviceModel());
        addParameter("idPCode", idPCode);
        addParameter("thirdIdPCode", thirdIdPCode);
    }
}

package com.pridalio.android.gamebase.presence.heartbeat;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.base.Validation;
import com.pridalio.android.gamebase.request.ServerRequest;

/**
 * Presence heartbeat request that carries the user, device and provider codes.
 */
public final class HeartbeatRequest extends ServerRequest {

    public HeartbeatRequest(
        @NonNull String userId,
        @NonNull String accessToken,
        @NonNull String idPCode,
        @NonNull String thirdIdPCode) {
        super("presence", "heartbeat", GamebaseSystemInfo.getInstance().getServerApiVersion(),
            GamebaseSystemInfo.getInstance().getAppId(), accessToken,10);

        String appId = GamebaseSystemInfo.getInstance().getAppId();

        // These checks run after super() because Java requires the superclass call first, so
        // accessToken reaches the base constructor before it is checked.
        Validation.checkNotNull(userId, "userId");
        Validation.checkNotNull(accessToken, "accessToken");

        // The same appId value is sent both as a header and as a parameter.
        putHeader("appId", appId);
        putParameter("appId", appId);
        putParameter("userId", userId);
        putParameter("clientVersion", GamebaseSystemInfo.getInstance().getAppVersion());
        putParameter("osCode", GamebaseSystemInfo.getInstance().getOsCodeForGamebaseServer());
        putParameter("deviceCountryCode", GamebaseSystemInfo.getInstance().getCountryCodeOfDevice());
        putParameter("usimCountryCode", GamebaseSystemInfo.getInstance().getCountryCodeOfUSIM());
        putParameter("storeCode", GamebaseSystemInfo.getInstance().getStoreCode());
        putParameter("deviceModel", GamebaseSystemInfo.getInstance().getDeviceModel());
        putParameter("idPCode", idPCode);
        putParameter("thirdIdPCode", thirdIdPCode);
    }
}

package com.pridalio.android.gamebase.base.push.data;

import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.push.PushConfiguration;

/**
 * This device's token as the push server holds it, read from the server's "token" object.
 */
public class GamebasePushTokenInfo extends ValueObject {
    private String pushType;
    private String token;
    private String userId;
    private String registeredDateTime;
    private PushConfiguration agreement;

    private GamebasePushTokenInfo() {
    }

    public String getPushType() {
        return pushType;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * As the server wrote it (ISO 8601).
     */
    public String getRegisteredDateTime() {
        return registeredDateTime;
    }

    public PushConfiguration getAgreement() {
        return agreement;
    }
}

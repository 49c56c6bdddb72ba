package com.pridalio.android.gamebase.base.push;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * What a push adapter is initialized with: the push server's app key and the push type.
 */
public class GamebaseToastPushInitSettings extends ValueObject {
    private final String appKey;
    private final String pushType;

    public GamebaseToastPushInitSettings(String appKey, String pushType) {
        this.appKey = appKey;
        this.pushType = pushType;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getPushType() {
        return pushType;
    }
}

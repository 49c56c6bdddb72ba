/*
 * Wraps a Twitter profile map as an AuthProviderProfile that keeps the id as a String, so
 * getUserId can return it with a plain cast.
 */
package com.pridalio.android.gamebase.auth.twitter;

import com.pridalio.android.gamebase.base.auth.AuthProviderProfile;
import com.pridalio.android.gamebase.base.log.Logger;

import java.util.Map;

public class TwitterAuthProfile extends AuthProviderProfile {
    public TwitterAuthProfile(Map<String, Object> map) {
        super(map);

        // The id may arrive as a number from parsed JSON; String.valueOf turns 12345 into "12345"
        // so the cast in getUserId holds.
        if (map.get("id") != null) {
            put("id", String.valueOf(map.get("id")));
        }
    }

    public TwitterAuthProfile(String id) {
        put("id", id);
    }

    @Override
    public String getUserId() {
        if (get("id") == null) {
            Logger.d("AuthTwitterProfile", "UserId is null");
            return null;
        }

        return (String) get("id");
    }
}

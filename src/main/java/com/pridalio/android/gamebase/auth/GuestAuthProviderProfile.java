/*
 * Guest profile that keeps the given id, returns it from getUserId and also stores it through put
 * under "userID".
 */
package com.pridalio.android.gamebase.auth;

import com.pridalio.android.gamebase.base.auth.AuthProviderProfile;

public class GuestAuthProviderProfile extends AuthProviderProfile {
    private String userId;

    GuestAuthProviderProfile(String userId) {
        this.userId = userId;

        put("userID", userId);
    }

    @Override
    public String getUserId() {
        return userId;
    }
}

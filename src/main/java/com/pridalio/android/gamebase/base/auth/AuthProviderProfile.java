package com.pridalio.android.gamebase.base.auth;

import java.util.HashMap;
import java.util.Map;

/**
 * The profile an IdP gave for its user, as a map of its fields; each adapter says which field is
 * the user id.
 */
public abstract class AuthProviderProfile extends HashMap<String, Object> {

    public AuthProviderProfile() {
        super();
    }

    public AuthProviderProfile(Map<String, Object> map) {
        super(map);
    }

    public abstract String getUserId();
}

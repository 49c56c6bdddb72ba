/*
 * Carries the Gamebase access token and its secret as package-private fields; only the access
 * token has a public getter.
 */
package com.pridalio.android.gamebase.auth.data;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * The Gamebase token part of a login answer ("token" in the body); stored as JSON in preferences
 * so that a later token login can send it again.
 */
public class AuthGamebaseToken extends ValueObject {
    String accessToken;

    String accessTokenSecret;

    public String getAccessToken() {
        return accessToken;
    }
}

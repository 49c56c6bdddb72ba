/*
 * Hands out a new AuthFacebookProvider on each create call; the private constructor keeps the
 * class from being instantiated.
 */
package com.pridalio.android.gamebase.auth.facebook;

import com.pridalio.android.gamebase.base.auth.AuthProvider;

/**
 * Found by AuthProviderManager through reflection as auth.facebook.AuthProviderFactory.
 */
public final class AuthProviderFactory {
    private AuthProviderFactory() {
    }

    public static AuthProvider create() {
        return new AuthFacebookProvider();
    }
}

/*
 * Returns a new TwitterAuthProvider on each create call; the private constructor leaves create as
 * the only entry point.
 */
package com.pridalio.android.gamebase.auth.twitter;

import com.pridalio.android.gamebase.base.auth.AuthProvider;

/**
 * Found by AuthProviderManager through reflection as auth.twitter.AuthProviderFactory.
 */
public final class AuthProviderFactory {
    private AuthProviderFactory() {
    }

    public static AuthProvider create() {
        return new TwitterAuthProvider();
    }
}

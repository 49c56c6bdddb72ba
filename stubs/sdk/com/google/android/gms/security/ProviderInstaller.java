/*
 * Stand-in for com.google.android.gms.security.ProviderInstaller of Google Play services (an AAR
 * that cannot be had here). Play services would patch the security provider; here the platform's
 * own provider is checked for TLS, and the answer arrives on the main looper as in the real one.
 */
package com.google.android.gms.security;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import javax.net.ssl.SSLContext;

public final class ProviderInstaller {
    /**
     * ConnectionResult.SERVICE_MISSING of Play services: no usable provider.
     */
    private static final int SERVICE_MISSING = 1;

    private ProviderInstaller() {
    }

    public interface ProviderInstallListener {
        void onProviderInstalled();

        void onProviderInstallFailed(int errorCode, Intent recoveryIntent);
    }

    public static void installIfNeededAsync(Context context, final ProviderInstallListener listener) {
        if (context == null) {
            throw new NullPointerException("Context must not be null");
        }
        if (listener == null) {
            throw new NullPointerException("Listener must not be null");
        }

        // There is no main-thread check, which the real call enforces, and failure gives no
        // recovery intent, where Play services may offer one.
        boolean installed;
        try {
            SSLContext.getInstance("TLS");
            installed = true;
        } catch (Exception e) {
            installed = false;
        }

        final boolean providerReady = installed;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (providerReady) {
                listener.onProviderInstalled();
            } else {
                listener.onProviderInstallFailed(SERVICE_MISSING, null);
            }
        });
    }
}

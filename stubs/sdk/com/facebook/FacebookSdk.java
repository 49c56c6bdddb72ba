/*
 * Stand-in for com.facebook.FacebookSdk of the Facebook Android SDK (an AAR that cannot be had
 * here): keeps the application id and context the adapter sets up; the login stand-in refuses to
 * run before sdkInitialize or without an application id, as the real SDK does.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static final String SDK_VERSION = "16.0.0-stand-in";

    private static volatile String applicationId;
    private static volatile Context applicationContext;
    private static volatile boolean debugEnabled;

    private FacebookSdk() {
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    public static void setIsDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    public static String getApplicationId() {
        return applicationId;
    }

    public static void sdkInitialize(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
        // Only keeps the context; the SDK's also reads the app id from manifest meta-data, which
        // here needs setApplicationId.
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static boolean isInitialized() {
        return applicationContext != null;
    }
}

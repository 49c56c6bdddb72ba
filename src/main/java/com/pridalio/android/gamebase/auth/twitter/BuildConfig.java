package com.pridalio.android.gamebase.auth.twitter;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.pridalio.android.gamebase.auth.twitter";
    public static final String BUILD_TYPE = "release";
    public static final String GRP_SDK_VERSION = "2.34.0";
}

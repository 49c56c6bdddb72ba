package com.pridalio.android.gamebase;

public final class BuildConfig {

    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.pridalio.android.gamebase";
    public static final String BUILD_TYPE = "release";

    public static final String VERSION_NAME = "2.34.0";

    // Gamebase server API version in "vX.Y.Z" format
    public static final String SERVER_API_VERSION = "v1.3.2";

}

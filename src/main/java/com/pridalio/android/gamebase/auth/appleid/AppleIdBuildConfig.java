/*
 * Build-time constants for this library: debug flag off, its package name, release build type and
 * version name.
 */
package com.pridalio.android.gamebase.auth.appleid;

public final class AppleIdBuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.pridalio.android.gamebase.auth.appleid";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.34.0";
}

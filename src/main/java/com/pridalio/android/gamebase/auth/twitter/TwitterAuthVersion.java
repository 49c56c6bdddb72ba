/*
 * Exposes one public constant string, named version, for this package.
 */
package com.pridalio.android.gamebase.auth.twitter;

public class TwitterAuthVersion {
    public static final String version = "2.34.0";
}

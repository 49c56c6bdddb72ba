/*
 * Version string equal to the value getAdapterVersion returns.
 */
package com.pridalio.android.gamebase.auth.facebook;

public class FacebookVersion {

    public static final String VERSION = "2.34.0";
}

package com.pridalio.android.gamebase.base;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.annotation.Nullable;

/**
 * Device and SIM facts. The context-based getters give null without a context or telephony.
 */
public final class DeviceUtil {
    private DeviceUtil() {
    }

    @Nullable
    private static TelephonyManager getTelephonyManager(@Nullable Context context) {
        if (context == null) {
            return null;
        }
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * MCC+MNC of the current network operator.
     */
    @Nullable
    public static String getCarrierCode(@Nullable Context context) {
        final TelephonyManager telephonyManager = getTelephonyManager(context);
        return telephonyManager == null ? null : telephonyManager.getNetworkOperator();
    }

    @Nullable
    public static String getCarrierName(@Nullable Context context) {
        final TelephonyManager telephonyManager = getTelephonyManager(context);
        return telephonyManager == null ? null : telephonyManager.getNetworkOperatorName();
    }

    /**
     * ISO country code of the SIM, as the system gives it (usually lower case).
     */
    @Nullable
    public static String getSimCountryCode(@Nullable Context context) {
        final TelephonyManager telephonyManager = getTelephonyManager(context);
        return telephonyManager == null ? null : telephonyManager.getSimCountryIso();
    }

    @Nullable
    public static String getAndroidId(@Nullable Context context) {
        if (context == null) {
            return null;
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}

package com.pridalio.android.gamebase.base;

import android.content.Context;

import androidx.annotation.Nullable;

public final class AppUtil {
    private AppUtil() {
    }

    /**
     * The application label; null without a context.
     */
    @Nullable
    public static String getAppName(@Nullable Context context) {
        if (context == null) {
            return null;
        }
        final CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        return label == null ? null : label.toString();
    }
}

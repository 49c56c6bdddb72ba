package com.pridalio.android.gamebase.base;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.UUID;

public final class CommonUtil {
    private CommonUtil() {
    }

    @NonNull
    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * The id of the app's resource with this name and type, or 0 when there is none.
     */
    public static int getResourceId(@NonNull Context context, String name, String defType) {
        return context.getResources().getIdentifier(name, defType, context.getPackageName());
    }
}

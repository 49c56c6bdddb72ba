package com.pridalio.android.gamebase.base.resource;

import androidx.annotation.Nullable;

/**
 * String helpers that need no Android runtime.
 */
public final class TextUtil {
    private TextUtil() {
    }

    public static boolean isEmpty(@Nullable CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * Upper-cases the first character only: "facebook" gives "Facebook". Null and empty come back
     * as they are.
     */
    @Nullable
    public static String capitalize(@Nullable String text) {
        if (isEmpty(text)) {
            return text;
        }
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }
}

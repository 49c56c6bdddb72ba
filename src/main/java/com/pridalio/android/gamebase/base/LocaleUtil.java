package com.pridalio.android.gamebase.base;

import java.util.Locale;

/**
 * Codes of the default locale; empty when the locale has none.
 */
public final class LocaleUtil {
    private LocaleUtil() {
    }

    public static String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    public static String getLanguageCode() {
        return Locale.getDefault().getLanguage();
    }
}

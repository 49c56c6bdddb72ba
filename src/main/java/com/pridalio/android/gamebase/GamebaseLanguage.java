/*
 * Decides which language the SDK shows and looks up text in it. getLocalizedStringValue gets a
 * code from getDisplayLanguageCode and reads the key from the container that
 * getLocalizedStringContainer fills lazily under the object's lock. Loading is retried on later
 * calls until a load reports success. Strings asked for before the application context exists, or
 * after a failed load, can therefore be missing.
 */
package com.pridalio.android.gamebase;

import android.content.Context;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.LocaleUtil;
import com.pridalio.android.gamebase.language.GamebaseLocalizedStringContainer;
import com.pridalio.android.gamebase.language.GamebaseStringLoaderFactory;
import com.pridalio.android.gamebase.language.GamebaseStringSourceType;
import com.pridalio.android.gamebase.language.LocalizedStringsResult;

/**
 * The UI language of the SDK and its localized strings.
 * <p>
 * The strings come from the raw resource {@link #LOCALIZED_STRING_FILE}
 * ({"languageCode": {"key": "text"}}), read once the system info has an application context.
 */
public class GamebaseLanguage {
    static final String LOCALIZED_STRING_FILE = "localizedstring.json";

    /**
     * Holds every language. Each load is merged into it rather than replacing it, so a retry adds
     * to what an earlier partial load put there.
     */
    private final GamebaseLocalizedStringContainer container = new GamebaseLocalizedStringContainer();
    /**
     * Set only when a load reports success, and guarded by the lock of
     * getLocalizedStringContainer. Until it is set, every call tries to load again.
     */
    private boolean loaded = false;

    public GamebaseLanguage() {
    }

    /**
     * The display language of the configuration; without a configuration (or with no display
     * language set in it) the device language.
     */
    @NonNull
    public String getDisplayLanguageCode() {
        final GamebaseConfiguration configuration = GamebaseSystemInfo.getInstance().getConfiguration();
        final String code = configuration != null ? configuration.getDisplayLanguageCode() : null;
        // An empty code counts as unset: a configured display language of "" gives the device
        // language.
        return code == null || code.isEmpty() ? LocaleUtil.getLanguageCode() : code;
    }

    /**
     * The text of key in the display language. A display language without strings falls back to the
     * device language when that one has strings, else to "en"; "-" when the key is missing.
     */
    @NonNull
    public String getLocalizedStringValue(@NonNull String key) {
        final GamebaseLocalizedStringContainer strings = getLocalizedStringContainer();
        String code = getDisplayLanguageCode();
        // Example: display "ja" has no strings and device "ko" has strings, which gives "ko". With
        // device "fr" and no strings for it, the result is "en".
        if (!strings.containsLanguage(code)) {
            code = strings.containsLanguage(LocaleUtil.getLanguageCode()) ? LocaleUtil.getLanguageCode() : "en";
        }
        return strings.getLanguage(code).getString(key);
    }

    /**
     * The localized strings of every language, loaded on the first call that has a context.
     */
    @NonNull
    public synchronized GamebaseLocalizedStringContainer getLocalizedStringContainer() {
        // The load blocks while the lock is held, so a concurrent caller waits for it rather than
        // loading twice.
        if (!loaded) {
            final Context context = GamebaseSystemInfo.getInstance().getApplicationContext();
            // Without a context nothing is read and loaded stays false, so the next call tries
            // again.
            if (context != null) {
                final LocalizedStringsResult result = GamebaseStringLoaderFactory.Companion
                        .createLoader(GamebaseStringSourceType.FILE)
                        .loadWithResultBlocking(context, LOCALIZED_STRING_FILE, true);
                // The returned strings are merged even when the result is not a success. Because
                // loaded follows isSuccess, a partial load is merged again on a later retry.
                container.merge(result.getStrings());
                loaded = result.isSuccess();
            }
        }
        return container;
    }
}

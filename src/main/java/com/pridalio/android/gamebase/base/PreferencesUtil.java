package com.pridalio.android.gamebase.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.crypto.AesStringCipher;
import com.pridalio.android.gamebase.base.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The SDK's SharedPreferences. initialize(Context) must run first; until then a read gives its
 * default, with a log, and a write throws IllegalStateException.
 * <p>
 * An encrypted value is kept under its own key, in AesStringCipher's form (Base64 cipher text, IV
 * and salt joined by its separator), so putString(key, null) and remove(key) clear it as well. A
 * stored value that does not decrypt reads back as the default.
 */
public final class PreferencesUtil {
    private static final String TAG = "PreferencesUtil";
    private static final String PREFERENCES_NAME = "com.pridalio.android.gamebase.preferences";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private static volatile PreferencesUtil sInstance;

    private final SharedPreferences preferences;
    private final AesStringCipher cipher;

    private PreferencesUtil(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // The package name is the password, so values stay readable across launches of one app.
        cipher = new AesStringCipher(context.getPackageName(), TRANSFORMATION);
    }

    /**
     * Uses the application context when there is one. A later call replaces the earlier setup.
     */
    public static void initialize(@NonNull Context context) {
        final Context applicationContext = context.getApplicationContext();
        sInstance = new PreferencesUtil(applicationContext != null ? applicationContext : context);
    }

    private static PreferencesUtil getInstance() {
        final PreferencesUtil instance = sInstance;
        if (instance == null) {
            throw new IllegalStateException("PreferencesUtil.sInstance == null");
        }
        return instance;
    }

    /**
     * The instance for a read, or null, with a log, before initialize, so the read gives its default.
     */
    @Nullable
    private static PreferencesUtil getInstanceToRead(String key) {
        final PreferencesUtil instance = sInstance;
        if (instance == null) {
            Logger.w(TAG, "Read of " + key + " before initialize; the default is given");
        }
        return instance;
    }

    @Nullable
    public static String getString(String key, @Nullable String defaultValue) {
        final PreferencesUtil instance = getInstanceToRead(key);
        return instance == null ? defaultValue : instance.preferences.getString(key, defaultValue);
    }

    /**
     * A null value removes the key.
     */
    public static void putString(String key, @Nullable String value) {
        if (value == null) {
            remove(key);
            return;
        }
        getInstance().preferences.edit().putString(key, value).apply();
    }

    public static long getLong(String key, long defaultValue) {
        final PreferencesUtil instance = getInstanceToRead(key);
        return instance == null ? defaultValue : instance.preferences.getLong(key, defaultValue);
    }

    public static void putLong(String key, long value) {
        getInstance().preferences.edit().putLong(key, value).apply();
    }

    public static boolean contains(String key) {
        final PreferencesUtil instance = getInstanceToRead(key);
        return instance != null && instance.preferences.contains(key);
    }

    public static void remove(String key) {
        getInstance().preferences.edit().remove(key).apply();
    }

    /**
     * Null when the key is absent.
     */
    @Nullable
    public static Map<String, Object> getMap(String key) throws JSONException {
        final String json = getString(key, null);
        return json == null ? null : JsonUtil.toMap(json);
    }

    /**
     * Stored as JSON text; a null map removes the key.
     */
    public static void putMap(String key, @Nullable Map<String, Object> map) throws JSONException {
        putString(key, map == null ? null : new JSONObject(map).toString());
    }

    @Nullable
    public static String getEncryptedString(String key, @Nullable String defaultValue) {
        final PreferencesUtil instance = getInstanceToRead(key);
        final String stored = instance == null ? null : instance.preferences.getString(key, null);
        if (stored == null) {
            return defaultValue;
        }
        final String decrypted = instance.decrypt(stored);
        return decrypted != null ? decrypted : defaultValue;
    }

    /**
     * A null value removes the key.
     */
    public static void putEncryptedString(String key, @Nullable String value) {
        if (value == null) {
            remove(key);
            return;
        }
        final PreferencesUtil instance = getInstance();
        instance.preferences.edit().putString(key, instance.encrypt(value)).apply();
    }

    public static int getEncryptedInt(String key, int defaultValue) {
        final String value = getEncryptedString(key, null);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static void putEncryptedInt(String key, int value) {
        putEncryptedString(key, String.valueOf(value));
    }

    // The cipher keeps the salt and IV of its last encryption in fields, so calls are serialized.
    private synchronized String encrypt(String plainText) {
        try {
            final byte[] cipherText = cipher.encrypt(plainText);
            final String separator = cipher.getSeparator();
            return Base64.encodeToString(cipherText, Base64.NO_WRAP) + separator
                    + Base64.encodeToString(cipher.getIv(), Base64.NO_WRAP) + separator
                    + Base64.encodeToString(cipher.getSalt(), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("Failed to encrypt the preference value", e);
        }
    }

    // Null for anything that is not a value this class encrypted.
    @Nullable
    private String decrypt(String encoded) {
        try {
            final byte[] plain = cipher.decrypt(encoded);
            return plain == null ? null : new String(plain, cipher.getCharsetName());
        } catch (Exception e) {
            Logger.v(TAG, "Stored value is not decryptable: " + e.getMessage());
            return null;
        }
    }
}

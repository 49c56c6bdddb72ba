package com.pridalio.android.gamebase.base;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.resource.ThrowableJson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The SDK's error: a domain (usually the class that raised it), a GamebaseError code, a message,
 * an optional cause and named extras. toJsonString and from are each other's inverse.
 */
public class GamebaseException extends Exception {
    private static final String KEY_DOMAIN = "domain";
    private static final String KEY_CODE = "code";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_EXTRAS = "extras";
    // Same key ThrowableJson uses for a nested cause.
    private static final String KEY_ERROR = "error";

    private final String domain;
    private final int code;
    private final Map<String, Object> extras = new LinkedHashMap<String, Object>();

    public GamebaseException(String domain, int code, String message) {
        super(message);
        this.domain = domain;
        this.code = code;
    }

    public GamebaseException(String domain, int code, String message, Throwable cause) {
        super(message, cause);
        this.domain = domain;
        this.code = code;
    }

    public String getDomain() {
        return domain;
    }

    public int getCode() {
        return code;
    }

    /**
     * A later value under the same key replaces the earlier one.
     */
    public synchronized void putExtra(String key, Object value) {
        extras.put(key, value);
    }

    /**
     * Strings come back as they are; maps, lists, JSON and value objects as their JSON text;
     * anything else as String.valueOf. Null when the key is absent.
     */
    @Nullable
    public synchronized String getExtraString(String key) {
        final Object value = extras.get(key);
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof String) {
            return (String) value;
        }
        if (value instanceof ValueObject) {
            return ((ValueObject) value).toJsonString();
        }
        final Object wrapped = JSONObject.wrap(value);
        return String.valueOf(wrapped != null ? wrapped : value);
    }

    /**
     * {"domain", "code", "message", "extras"?, "error"?}: the cause nests under "error" in the
     * form ThrowableJson gives it.
     */
    @NonNull
    public synchronized JSONObject toJson() {
        final JSONObject json = new JSONObject();
        try {
            json.put(KEY_DOMAIN, domain);
            json.put(KEY_CODE, code);
            // A null message leaves the key out.
            json.put(KEY_MESSAGE, getMessage());

            if (!extras.isEmpty()) {
                final JSONObject extrasJson = new JSONObject();
                for (Map.Entry<String, Object> entry : extras.entrySet()) {
                    final Object value = entry.getValue();
                    if (value instanceof ValueObject) {
                        extrasJson.put(entry.getKey(), new JSONObject(((ValueObject) value).toJsonString()));
                        continue;
                    }
                    final Object wrapped = JSONObject.wrap(value);
                    extrasJson.put(entry.getKey(), wrapped != null ? wrapped : String.valueOf(value));
                }
                json.put(KEY_EXTRAS, extrasJson);
            }

            final Throwable cause = getCause();
            if (cause != null && cause != this) {
                json.put(KEY_ERROR, ThrowableJson.toJson(cause));
            }
        } catch (JSONException e) {
            // Only non-finite numbers are refused; such an extra is left out.
            e.printStackTrace();
        }
        return json;
    }

    @NonNull
    public String toJsonString() {
        return toJson().toString();
    }

    /**
     * Reverses toJsonString: domain, code, message, extras and the nested cause. Null or
     * unreadable input gives null.
     */
    @Nullable
    public static GamebaseException from(@Nullable String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return from(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    private static GamebaseException from(JSONObject json) throws JSONException {
        final String domain = json.isNull(KEY_DOMAIN) ? null : json.getString(KEY_DOMAIN);
        final int code = json.getInt(KEY_CODE);
        final String message = json.isNull(KEY_MESSAGE) ? null : json.getString(KEY_MESSAGE);
        final JSONObject errorJson = json.optJSONObject(KEY_ERROR);
        final GamebaseException cause = errorJson != null ? from(errorJson) : null;

        final GamebaseException exception = cause != null
                ? new GamebaseException(domain, code, message, cause)
                : new GamebaseException(domain, code, message);

        final JSONObject extrasJson = json.optJSONObject(KEY_EXTRAS);
        if (extrasJson != null) {
            final Iterator<String> keys = extrasJson.keys();
            while (keys.hasNext()) {
                final String key = keys.next();
                exception.putExtra(key, extrasJson.get(key));
            }
        }
        return exception;
    }

    /**
     * The JSON text, so logs and reports carry every field.
     */
    @Override
    public String toString() {
        return toJsonString();
    }
}

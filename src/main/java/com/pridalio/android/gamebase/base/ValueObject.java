package com.pridalio.android.gamebase.base;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

/**
 * Base of the SDK's data classes. JSON goes through Gson, field by field (private and nested
 * fields included; static and transient fields left out).
 */
public class ValueObject {
    private static final Gson GSON = new Gson();

    public ValueObject() {
    }

    /**
     * Null input gives null; malformed input throws Gson's unchecked JsonSyntaxException.
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        return GSON.fromJson(json, classOfT);
    }

    /**
     * Never null. Works on the fields, not on toString, which subclasses may build from this.
     */
    @NonNull
    public String toJsonString() {
        return GSON.toJson(this);
    }

    /**
     * The JSON text, as the internal report writes value objects into its entries.
     */
    @NonNull
    @Override
    public String toString() {
        return toJsonString();
    }
}

package com.pridalio.android.gamebase.base;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * JSON helpers. toMap reads with org.json, so whole numbers stay Integer (or Long), nested
 * objects become Map and arrays List, and JSON null becomes null.
 */
public final class JsonUtil {
    private static final Gson GSON = new Gson();

    private JsonUtil() {
    }

    @NonNull
    public static Map<String, Object> toMap(String json) throws JSONException {
        return toMap(new JSONObject(json));
    }

    @NonNull
    public static Map<String, Object> toMap(JSONObject jsonObject) {
        final Map<String, Object> map = new LinkedHashMap<String, Object>();
        final Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            final String key = keys.next();
            map.put(key, fromJsonValue(jsonObject.opt(key)));
        }
        return map;
    }

    private static List<Object> toList(JSONArray jsonArray) {
        final List<Object> list = new ArrayList<Object>(jsonArray.length());
        for (int i = 0; i < jsonArray.length(); i++) {
            list.add(fromJsonValue(jsonArray.opt(i)));
        }
        return list;
    }

    private static Object fromJsonValue(Object value) {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            return toList((JSONArray) value);
        }
        return value;
    }

    /**
     * Gson, field based. Null input gives null.
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        return GSON.fromJson(json, classOfT);
    }

    /**
     * Maps and collections through org.json (nested maps, lists and JSON values keep their
     * structure); any other object through Gson.
     */
    @NonNull
    public static String toJson(Object object) {
        if (object instanceof Map) {
            return new JSONObject((Map<?, ?>) object).toString();
        }
        if (object instanceof Collection) {
            return new JSONArray((Collection<?>) object).toString();
        }
        if (object instanceof JSONObject || object instanceof JSONArray) {
            return object.toString();
        }
        return GSON.toJson(object);
    }
}

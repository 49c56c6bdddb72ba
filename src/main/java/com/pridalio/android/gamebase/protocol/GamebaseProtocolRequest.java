/*
 * Holds the fixed identity of one game-server call (product, api, version, app, optional auth
 * token, timeout) and three insertion-ordered maps that callers fill before sending, and turns
 * them into one JSON frame once a transaction id is supplied. toJson writes the fixed header
 * fields first and then lays the added headers over them. It converts parameters and payload
 * through toJsonValue, which recurses through maps, collections and ValueObjects so nested values
 * become JSON objects and arrays. Nothing is converted before toJson, so later add calls still
 * reach the frame, and the same request can be framed again with another transaction id.
 */
package com.pridalio.android.gamebase.protocol;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.ValueObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request to the game server, sent by TcgbClient as one JSON text frame
 * {"header":{...},"parameters":{...},"payload":{...}}. The transaction id is not part of the
 * request: TcgbClient assigns it when the frame is built.
 */
public class GamebaseProtocolRequest {
    private final String productId;
    private final String apiId;
    private final String apiVersion;
    private final String appId;
    @Nullable
    private final String authToken;
    /**
     * Only stored and returned by getTimeoutSeconds; toJson never writes it into the frame.
     */
    private final int timeoutSeconds;

    /**
     * Insertion order decides the order in which toJson visits the keys; adding a key a second
     * time replaces its value but keeps its first position.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, Object> parameters = new LinkedHashMap<>();
    private final Map<String, Object> payload = new LinkedHashMap<>();

    public GamebaseProtocolRequest(String product, String apiId, String apiVersion, String appId,
                                   @Nullable String authToken, int timeoutSeconds) {
        this.productId = product;
        this.apiId = apiId;
        this.apiVersion = apiVersion;
        this.appId = appId;
        this.authToken = authToken;
        this.timeoutSeconds = timeoutSeconds;
    }

    public void addParameter(String key, Object value) {
        // The value is stored as given and converted only in toJson, so a map or list changed
        // after this call is framed as it is at that time.
        parameters.put(key, value);
    }

    public void addPayload(String key, Object value) {
        payload.put(key, value);
    }

    /**
     * Added headers go after the fixed ones and may replace them (for example appId).
     */
    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    public String getProductId() {
        return productId;
    }

    public String getApiId() {
        return apiId;
    }

    public int getTimeoutSeconds() {
        return timeoutSeconds;
    }

    /**
     * Builds the frame. Explicit nulls stay as JSON nulls; maps of any class, anonymous HashMap
     * subclasses included, become objects.
     */
    @NonNull
    public JSONObject toJson(@NonNull String transactionId) throws JSONException {
        JSONObject header = new JSONObject();
        header.put("productId", productId);
        header.put("apiId", apiId);
        header.put("apiVersion", apiVersion);
        header.put("appId", appId);
        header.put("transactionId", transactionId);
        // A null token leaves authToken out of the header instead of writing a JSON null.
        if (authToken != null) {
            header.put("authToken", authToken);
        }
        // Runs after the fixed fields, so an added header can also overwrite transactionId; a null
        // header value becomes a JSON null through toJsonValue.
        for (Map.Entry<String, String> e : headers.entrySet()) {
            header.put(e.getKey(), toJsonValue(e.getValue()));
        }

        JSONObject frame = new JSONObject();
        frame.put("header", header);
        frame.put("parameters", toJsonValue(parameters));
        frame.put("payload", toJsonValue(payload));
        return frame;
    }

    /**
     * Recursive conversion, for example a List holding the map {7=null} becomes [{"7":null}]. Null
     * becomes JSONObject.NULL, a Map becomes an object, a Collection an array, and a ValueObject
     * the object parsed from its own JSON text.
     */
    private static Object toJsonValue(@Nullable Object value) throws JSONException {
        if (value == null) {
            return JSONObject.NULL;
        }
        if (value instanceof Map) {
            JSONObject object = new JSONObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                // Keys go through String.valueOf, so a non-string key such as 7 becomes "7" and a
                // null key becomes "null".
                object.put(String.valueOf(e.getKey()), toJsonValue(e.getValue()));
            }
            return object;
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) {
                array.put(toJsonValue(item));
            }
            return array;
        }
        if (value instanceof ValueObject) {
            // The ValueObject's text must be a JSON object; otherwise the JSONException leaves
            // toJson.
            return new JSONObject(((ValueObject) value).toJsonString());
        }
        // Strings, numbers, booleans, arrays and org.json values; anything else as its text.
        Object wrapped = JSONObject.wrap(value);
        return wrapped != null ? wrapped : String.valueOf(value);
    }
}

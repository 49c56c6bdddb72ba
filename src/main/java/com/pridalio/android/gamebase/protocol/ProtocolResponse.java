/*
 * Wraps one parsed answer together with the request that caused it, reading the status fields from
 * the answer's header object and treating every other member as the body. A missing header is
 * replaced by an empty object, so isSuccess is then false, the code 0 and the message null. Both
 * exception builders share one rule: the raw resultCode is mapped through
 * GamebaseError.newClientErrorCode with an API name, and withExtras copies each non-null body
 * member onto the exception. getBody builds a new object on every call.
 */
package com.pridalio.android.gamebase.protocol;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.JsonUtil;
import com.pridalio.android.gamebase.base.log.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

/**
 * The server's answer to one request: {"header":{"transactionId","isSuccessful","resultCode",
 * "resultMessage","traceError"?},...body}. The result code is kept raw; callers map it.
 */
public class ProtocolResponse {
    private static final String TAG = "ProtocolResponse";

    /**
     * Kept only so createException can take the api id from it.
     */
    private final GamebaseProtocolRequest request;
    private final JSONObject json;
    private final JSONObject header;

    public ProtocolResponse(@NonNull GamebaseProtocolRequest request, @NonNull JSONObject json) {
        this.request = request;
        this.json = json;
        JSONObject h = json.optJSONObject("header");
        // optJSONObject also gives null when header is present but not an object, so that case is
        // read as an empty header too.
        this.header = h != null ? h : new JSONObject();
    }

    public boolean isSuccess() {
        // The default of false makes a missing flag count as a failure.
        return header.optBoolean("isSuccessful", false);
    }

    /**
     * The server's raw resultCode.
     */
    public int getErrorCode() {
        // 0 when resultCode is missing or not a number.
        return header.optInt("resultCode", 0);
    }

    @Nullable
    public String getErrorMessage() {
        // isNull is true both for a missing key and for an explicit JSON null, so both give null;
        // any other value comes back as its string form.
        return header.isNull("resultMessage") ? null : header.optString("resultMessage");
    }

    /**
     * The whole answer, header included.
     */
    @NonNull
    public String toJsonString() {
        return json.toString();
    }

    /**
     * Every top-level member of the answer except the header.
     */
    @NonNull
    public JSONObject getBody() {
        // Values are copied by reference, so nested objects in the result are the same instances
        // as in the answer. Example: {"header":{...},"tos":[1],"x":1} gives {"tos":[1],"x":1}.
        JSONObject body = new JSONObject();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!"header".equals(key)) {
                try {
                    body.put(key, json.get(key));
                } catch (JSONException ignored) {
                    // The key comes from the same object, so get cannot fail.
                }
            }
        }
        return body;
    }

    /**
     * The header's traceError as a map (nested objects as maps, ints as Integer), or null.
     */
    @Nullable
    public Map<String, Object> getTraceError() {
        JSONObject traceError = header.optJSONObject("traceError");
        if (traceError == null) {
            return null;
        }
        try {
            // Any failure during the conversion, not only a JSON error, is logged and gives null,
            // so callers treat an unreadable traceError like a missing one.
            return JsonUtil.toMap(traceError);
        } catch (Exception e) {
            Logger.w(TAG, "Unreadable traceError: " + e.getMessage());
            return null;
        }
    }

    /**
     * Code mapped with GamebaseError.newClientErrorCode for apiName, the server's message as
     * detail, and every body member as an extra.
     */
    @NonNull
    public GamebaseException toGamebaseException(@NonNull String className, @NonNull String apiName) {
        // className becomes the error's domain, and apiName selects how the raw code is mapped.
        int code = GamebaseError.newClientErrorCode(getErrorCode(), apiName);
        return withExtras(GamebaseError.newErrorWithAppendMessage(className, code, getErrorMessage()));
    }

    /**
     * Same rule as toGamebaseException with the request's api id, with the given message and cause.
     */
    @NonNull
    public GamebaseException createException(@NonNull String throwPoint, @Nullable String msg, @Nullable GamebaseException cause) {
        int code = GamebaseError.newClientErrorCode(getErrorCode(), request.getApiId());
        return withExtras(GamebaseError.newErrorWithAppendMessage(throwPoint, code, msg, cause));
    }

    private GamebaseException withExtras(GamebaseException exception) {
        JSONObject body = getBody();
        for (Iterator<String> keys = body.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = body.opt(key);
            // Nested values become their JSON text and JSON nulls are skipped; body
            // {"ban":{"a":1},"n":null,"c":2} gives the extras ban="{"a":1}" and c=2.
            if (value instanceof JSONObject || value instanceof JSONArray) {
                exception.putExtra(key, value.toString());
            } else if (value != null && value != JSONObject.NULL) {
                exception.putExtra(key, value);
            }
        }
        return exception;
    }
}

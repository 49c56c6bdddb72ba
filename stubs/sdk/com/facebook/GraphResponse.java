/*
 * Stand-in for com.facebook.GraphResponse of the Facebook Android SDK (an AAR that cannot be had
 * here): either the answer's JSON object or its error.
 */
package com.facebook;

import androidx.annotation.Nullable;

import org.json.JSONObject;

public final class GraphResponse {
    @Nullable
    private final JSONObject jsonObject;
    @Nullable
    private final FacebookRequestError error;

    GraphResponse(@Nullable JSONObject jsonObject, @Nullable FacebookRequestError error) {
        this.jsonObject = jsonObject;
        this.error = error;
    }

    @Nullable
    public JSONObject getJSONObject() {
        return jsonObject;
    }

    @Nullable
    public FacebookRequestError getError() {
        return error;
    }

    @Override
    public String toString() {
        // responseCode is 200 or 400 from the error alone, where the SDK's shows the connection's
        // real status.
        return "{Response:  responseCode: " + (error == null ? 200 : 400)
                + ", graphObject: " + jsonObject + ", error: " + error + "}";
    }
}

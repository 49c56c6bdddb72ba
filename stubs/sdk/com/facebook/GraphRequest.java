/*
 * Stand-in for com.facebook.GraphRequest of the Facebook Android SDK (an AAR that cannot be had
 * here): only the "me" request. It answers from the stand-in's users for a live token, with the
 * fields asked for ("fields" parameter); email only when the token was granted "email". A dead
 * token gets Graph's OAuth error 190. The answer arrives on the main looper, as in the real SDK.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    private static final String DEFAULT_FIELDS = "id,name";

    private final AccessToken accessToken;
    @Nullable
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private GraphRequest(AccessToken accessToken, @Nullable GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, @Nullable GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters == null ? new Bundle() : parameters;
    }

    /**
     * Returns nothing, where the SDK's returns a GraphRequestAsyncTask, and the answer is worked
     * out on the main thread inside the posted task rather than on a background thread.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            GraphResponse response = execute();
            if (callback != null) {
                callback.onCompleted(response.getJSONObject(), response);
            }
        });
    }

    private GraphResponse execute() {
        if (!AccessToken.isLive(accessToken)) {
            return new GraphResponse(null, new FacebookRequestError(190, "Error validating access token"));
        }

        StandInUsers.User user = StandInUsers.find(accessToken.getUserId());
        if (user == null) {
            return new GraphResponse(null, new FacebookRequestError(100, "Unsupported get request"));
        }

        String fields = parameters.getString("fields", DEFAULT_FIELDS);
        JSONObject me = new JSONObject();
        try {
            for (String field : fields.split(",")) {
                switch (field.trim()) {
                    case "id":
                        me.put("id", user.id);
                        break;
                    case "name":
                        me.put("name", user.name);
                        break;
                    case "email":
                        if (accessToken.getPermissions().contains("email")) {
                            me.put("email", user.email);
                        }
                        break;
                    default:
                        // Fields the user never filled in (gender, birthday, ...) are left out,
                        // as Graph does.
                        break;
                }
            }
        } catch (JSONException e) {
            return new GraphResponse(null, new FacebookRequestError(1, e.getMessage()));
        }
        return new GraphResponse(me, null);
    }
}

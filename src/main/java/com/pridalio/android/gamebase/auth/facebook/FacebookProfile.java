package com.pridalio.android.gamebase.auth.facebook;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.JsonUtil;
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Profile backed by a map of the Graph "me" response.
 */
public class FacebookProfile extends AuthProviderProfile {

    public static final String ID_KEY = "id";

    public static final String NAME_KEY = "name";

    public static final String EMAIL_KEY = "email";

    /**
     * Copies every top-level response field into the profile.
     */
    FacebookProfile(@NonNull JSONObject jsonObject) throws JSONException {
        super();
        Map<String, Object> map = JsonUtil.toMap(jsonObject);
        putAll(map);
    }

    /**
     * 이메일 정보를 가져온다.
     *
     * @return String Facebook Email
     */
    public String getEmail() {
        // Getters cast to String, so a non-string value under these keys throws
        // ClassCastException. A missing key yields null.
        return (String) get(EMAIL_KEY);
    }

    /**
     * 이름을 가져온다.
     *
     * @return String Facebook Name
     */
    public String getName() {
        return (String) get(NAME_KEY);
    }

    /**
     * Facebook 사용자 ID를 가져온다.
     *
     * @return String Facebook User ID
     */
    @Override
    public String getUserId() {
        return (String) get(ID_KEY);
    }
}

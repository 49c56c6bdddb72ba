/*
 * Parses the ban details a failed login left in its exception and exposes them read-only through
 * getters.
 */
package com.pridalio.android.gamebase.auth.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.ValueObject;

/**
 * Ban details a failed login carries: the server's answer holds them under "ban", which the
 * response copies into the exception extras.
 */
public class BanInfo extends ValueObject {
    private static final String ERROR_EXTRAS_KEY = "ban";

    private String userId;

    private String banType;

    /**
     * Primitive longs, so callers get 0 rather than null for a date the object never received.
     */
    private long beginDate;

    private long endDate;

    private String message;

    private String csInfo;

    private String csUrl;

    /**
     * Null when the exception has no "ban" extra or it does not parse.
     */
    @Nullable
    public static BanInfo from(@NonNull GamebaseException exception) {
        // A null extra means the failure carried no ban, which is the common case for other
        // errors.
        String json = exception.getExtraString(ERROR_EXTRAS_KEY);
        if (json == null) {
            return null;
        }

        // A parse failure of any exception type is swallowed, so callers only ever have to test
        // the result for null.
        try {
            return fromJson(json, BanInfo.class);
        } catch (Exception e) {
            return null;
        }
    }

    public String getUserId() {
        return userId;
    }

    public String getBanType() {
        return banType;
    }

    public long getBeginDate() {
        return beginDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public String getMessage() {
        return message;
    }

    public String getCsInfo() {
        return csInfo;
    }

    public String getCsUrl() {
        return csUrl;
    }
}

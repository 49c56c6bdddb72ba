package com.pridalio.android.push.analytics;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One event of a push message (for example OPENED), as sent to the push server.
 */
public class AnalyticsEvent {
    @Nullable
    private final String appKey;
    @Nullable
    private final String messageId;
    @Nullable
    private final String eventType;
    private final long eventDateTime;

    AnalyticsEvent(@Nullable String appKey, @Nullable String messageId, @Nullable String eventType,
                   long eventDateTime) {
        this.appKey = appKey;
        this.messageId = messageId;
        this.eventType = eventType;
        this.eventDateTime = eventDateTime;
    }

    /**
     * An event can be sent only when it names its app key, message and type.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(messageId) && !TextUtils.isEmpty(eventType);
    }

    @Nullable
    String getAppKey() {
        return appKey;
    }

    @NonNull
    JSONObject toJson() throws JSONException {
        return new JSONObject()
                .put("messageId", messageId)
                .put("event", eventType)
                .put("eventDateTime", eventDateTime);
    }
}

package com.pridalio.android.push.analytics;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;

import com.pridalio.android.push.PushServerClient;
import com.pridalio.android.push.message.ToastPushMessage;

/**
 * Reports push message events to the push server.
 */
public final class ToastPushAnalytics {
    private static final String TAG = "ToastPushAnalytics";

    private ToastPushAnalytics() {
    }

    /**
     * The event {@code type} of {@code message}, dated now.
     */
    @NonNull
    public static AnalyticsEvent getAnalyticsEvent(@NonNull Context context, @NonNull String type,
                                                   @NonNull ToastPushMessage message) {
        return new AnalyticsEvent(message.getAppKey(), message.getMessageId(), type, System.currentTimeMillis());
    }

    /**
     * Posts the event to the push server on a background thread; a failure is only logged.
     */
    public static void sendEvent(@NonNull Context context, @NonNull final AnalyticsEvent event) {
        final Context applicationContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PushServerClient.request(applicationContext, "POST",
                            "/push/v1/appkeys/" + Uri.encode(event.getAppKey()) + "/message-events", event.toJson());
                } catch (Exception e) {
                    Log.w(TAG, "Failed to send the push event.", e);
                }
            }
        }, TAG).start();
    }
}

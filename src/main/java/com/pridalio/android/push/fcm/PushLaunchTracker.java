/*
 * Watches activity creation for launches from a push notification, identified by a nested
 * analytics bundle in the intent extras. It takes the ToastPushMessage from that bundle and first
 * sends an OPENED analytics event if the message allows it. It then reports either a notification
 * action or a plain click to PushListenerManager. The extra is removed after handling, so later
 * reads of the same intent do not report the launch again. Only onActivityCreated does any work;
 * the other lifecycle callbacks are empty.
 */
package com.pridalio.android.push.fcm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationManagerCompat;

import com.pridalio.android.application.ActivityLifecycleTracker;
import com.pridalio.android.push.analytics.AnalyticsEvent;
import com.pridalio.android.push.analytics.ToastPushAnalytics;
import com.pridalio.android.push.listener.PushAction;
import com.pridalio.android.push.listener.PushListenerManager;
import com.pridalio.android.push.message.ToastPushMessage;

/**
 * Toast Push SDK 의 Push Analytics 를 위해, 시작되는 Activity 에서 메시지 관련 데이터가 있으면
 * 시작을 트랙킹하기 위한 구현체.
 */
@RequiresApi(api = Build.VERSION_CODES.S)
public class PushLaunchTracker implements ActivityLifecycleTracker.ActivityLifecycleCallbacks {

    /**
     * Log tag used for the debug messages in this class.
     */
    public static final String TAG = "ttlg";

    @Override
    public void onActivityCreated(@NonNull Activity activity) {
        Intent intent = activity.getIntent();
        // Activities started without extras are ignored at once.
        if (intent == null || intent.getExtras() == null) {
            return;
        }

        Bundle bundle = intent.getExtras().getBundle("toast.push.analytics.data");
        if (bundle != null) {
            Log.d(TAG, "launched by notification : " + activity);
            handleLaunchBundle(activity.getApplicationContext(), bundle);
            // Removal happens only after handling, and only when the bundle was found.
            intent.removeExtra("toast.push.analytics.data");
        }
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }

    private void handleLaunchBundle(@NonNull Context context, @NonNull Bundle bundle) {
        Parcelable dataMessage = bundle.getParcelable("toast.push.message");
        // The instanceof check also rejects a missing entry, since getParcelable gives null then.
        // Any other Parcelable type makes the launch count neither as opened nor as clicked.
        if (!(dataMessage instanceof ToastPushMessage)) {
            return;
        }

        ToastPushMessage message = (ToastPushMessage) dataMessage;
        // Analytics is sent before the listeners are notified, so the OPENED event goes out even
        // if a listener fails.
        trackOpenedEvent(context, message);
        handleMessageClick(context, bundle, message);
    }

    private void trackOpenedEvent(@NonNull Context context, @NonNull ToastPushMessage message) {
        if (!message.isAnalyticsEnabled()) {
            return;
        }

        Log.d(TAG, "analytics message : " + message);
        AnalyticsEvent openedEvent = ToastPushAnalytics.getAnalyticsEvent(context, "OPENED", message);
        // Events that fail validation are dropped without sending and without logging.
        if (openedEvent.isValid()) {
            ToastPushAnalytics.sendEvent(context, openedEvent);
        }
    }

    private void handleMessageClick(@NonNull Context context, @NonNull Bundle bundle,
                                    @NonNull ToastPushMessage message) {
        // The presence of the action bundle decides the path: an action dispatch when it is
        // present, a plain notification click when it is absent.
        Bundle actionBundle = bundle.getBundle("toast.push.action.data");
        if (actionBundle != null) {
            handleNotificationAction(context, actionBundle, message);
        } else {
            PushListenerManager.getInstance().onClickNotification(message);
        }
    }

    private void handleNotificationAction(@NonNull Context context, @NonNull Bundle bundle,
                                          @NonNull ToastPushMessage message) {
        // getInt returns 0 when the key is missing, so a bundle without an id cancels notification
        // id 0.
        int notificationId = bundle.getInt("toast.push.action.notification.id");
        String notificationChannel = bundle.getString("toast.push.action.notification.channel");
        String typeString = bundle.getString("toast.push.action.type");
        PushAction.ActionType type = PushAction.ActionType.from(typeString);

        // The notification is cancelled before the action reaches listeners.
        NotificationManagerCompat.from(context).cancel(notificationId);

        // The action carries the notification id, channel and message read above, so listeners can
        // identify the source notification after it is cancelled.
        PushAction.Builder builder = PushAction.newBuilder(type)
                                               .setNotificationId(notificationId)
                                               .setNotificationChannel(notificationChannel)
                                               .setMessage(message);
        PushListenerManager.getInstance().onReceiveAction(builder.build());
    }
}

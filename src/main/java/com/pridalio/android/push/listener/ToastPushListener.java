package com.pridalio.android.push.listener;

import androidx.annotation.NonNull;

import com.pridalio.android.push.message.ToastPushMessage;

/**
 * Hears what the user did with a push notification; registered with {@link PushListenerManager}.
 */
public interface ToastPushListener {

    /**
     * The user opened the app by clicking the notification of {@code message}.
     */
    void onClickNotification(@NonNull ToastPushMessage message);

    /**
     * The user opened the app through an action button of a notification.
     */
    void onReceiveAction(@NonNull PushAction action);
}

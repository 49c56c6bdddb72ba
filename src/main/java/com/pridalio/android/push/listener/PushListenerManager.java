package com.pridalio.android.push.listener;

import androidx.annotation.NonNull;

import com.pridalio.android.push.message.ToastPushMessage;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Keeps the registered {@link ToastPushListener}s and hands each notification event to all of
 * them, on the caller's thread.
 */
public final class PushListenerManager {
    private static final PushListenerManager INSTANCE = new PushListenerManager();

    private final Set<ToastPushListener> listeners = new CopyOnWriteArraySet<>();

    private PushListenerManager() {
    }

    @NonNull
    public static PushListenerManager getInstance() {
        return INSTANCE;
    }

    public void addListener(@NonNull ToastPushListener listener) {
        listeners.add(listener);
    }

    public void removeListener(@NonNull ToastPushListener listener) {
        listeners.remove(listener);
    }

    public void onClickNotification(@NonNull ToastPushMessage message) {
        for (ToastPushListener listener : listeners) {
            listener.onClickNotification(message);
        }
    }

    public void onReceiveAction(@NonNull PushAction action) {
        for (ToastPushListener listener : listeners) {
            listener.onReceiveAction(action);
        }
    }
}

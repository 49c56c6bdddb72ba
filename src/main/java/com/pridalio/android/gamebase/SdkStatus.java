/*
 * Holds the SDK debug-mode flag in an AtomicBoolean. setEnabled stores the flag, passes it to
 * GamebaseSystemInfo and then to each registered EnableLogListener. The constructor applies DEBUG
 * (false) before anything can subscribe, so only the system info sees that first value.
 */
package com.pridalio.android.gamebase;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.debugmode.EnableLogListener;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.launchinglistener.LaunchingInfoListener;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

final class SdkStatus extends LaunchingInfoListener {

    public static final boolean DEBUG = false;

    private final AtomicBoolean enabled = new AtomicBoolean(false);
    private final Set<EnableLogListener> listeners = new CopyOnWriteArraySet<EnableLogListener>();

    public void addListener(@NonNull final EnableLogListener listener) {
        // Guards against null at runtime; the annotation is not enforced.
        if (listener == null) {
            return;
        }

        listeners.add(listener);
    }

    public void removeListener(@NonNull final EnableLogListener listener) {
        if (listener == null) {
            return;
        }

        listeners.remove(listener);
    }

    public SdkStatus() {
        setEnabled(DEBUG);
    }

    public boolean isEnabled() {
        return enabled.get();
    }

    public void clearListeners() {
        listeners.clear();
    }

    @Override
    public void onLaunchingInfoUpdate(final LaunchingInfo launchingInfo) {
    }

    public void notifyListeners(boolean isDebugMode) {
        for (final EnableLogListener listener : listeners) {
            listener.onEnableLogChanged(isDebugMode);
        }
    }

    /**
     * Listeners are notified on every call, even when the value does not change.
     */
    public void setEnabled(boolean isDebugMode) {
        enabled.set(isDebugMode);
        GamebaseSystemInfo.getInstance().setDebugMode(isDebugMode);

        notifyListeners(isDebugMode);
    }
}

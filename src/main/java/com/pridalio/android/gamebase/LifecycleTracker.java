/*
 * Singleton that relays app foreground and background transitions to registered listeners.
 * startTracking initializes AppLifecycle with the Application and subscribes this tracker.
 * Heartbeat and Launching then register through addListener to receive the events. Listeners are
 * kept in a set, so a repeated registration is ignored, and add and remove report whether the set
 * changed.
 */
package com.pridalio.android.gamebase;

import android.app.Application;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.AppLifecycle;
import com.pridalio.android.gamebase.base.AppLifecycle.LifecycleListener;
import com.pridalio.android.gamebase.base.Preconditions;
import com.pridalio.android.gamebase.base.log.Logger;

import java.util.HashSet;
import java.util.Set;

final class LifecycleTracker implements LifecycleListener {
    private final static String TAG = "GamebaseLifecycleTracker";
    /**
     * A set, so one listener registered twice still receives each event once.
     */
    private final Set<LifecycleListener> listeners = new HashSet<LifecycleListener>();

    private static class InstanceHolder {
        private static final LifecycleTracker INSTANCE = new LifecycleTracker();
    }

    public static LifecycleTracker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private LifecycleTracker() {
    }

    public void startTracking(Application app) {
        Logger.d(TAG, "startTracking()");

        AppLifecycle.initialize(app);
        // Nothing is relayed until this runs, even if listeners were already added.
        AppLifecycle.addListener(this);
    }

    @Override
    public void onEnterForeground() {
        Logger.d(TAG, "onEnterForeground()");

        for (LifecycleListener listener : listeners) {
            // Skips null entries; addListener itself rejects nulls through the precondition check.
            if (listener != null) {
                listener.onEnterForeground();
            }
        }
    }

    @Override
    public void onEnterBackground() {
        Logger.d(TAG, "onEnterBackground()");

        for (LifecycleListener listener : listeners) {
            if (listener != null) {
                listener.onEnterBackground();
            }
        }
    }

    public boolean addListener(@NonNull LifecycleListener listener) {
        Preconditions.checkNotNull(listener, "listener");
        return listeners.add(listener);
    }

    public boolean removeListener(@NonNull LifecycleListener listener) {
        Preconditions.checkNotNull(listener, "listener");
        return listeners.remove(listener);
    }
}

/*
 * Adapts the platform's per-application Activity lifecycle callbacks to a smaller interface that
 * takes only the Activity. registerActivityLifecycleCallbacks wraps the given callbacks in a
 * platform listener and registers that listener with the Application. Each platform event is
 * forwarded one to one, with the saved-state Bundle dropped and the save-state event discarded.
 * The class is a static holder and cannot be instantiated.
 */
package com.pridalio.android.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Hands the application's Activity lifecycle events to {@link ActivityLifecycleCallbacks}.
 */
public final class ActivityLifecycleTracker {

    private ActivityLifecycleTracker() {
    }

    /**
     * Activity lifecycle events, one Activity per call.
     */
    public interface ActivityLifecycleCallbacks {
        void onActivityCreated(@NonNull Activity activity);

        void onActivityStarted(@NonNull Activity activity);

        void onActivityResumed(@NonNull Activity activity);

        void onActivityPaused(@NonNull Activity activity);

        void onActivityStopped(@NonNull Activity activity);

        void onActivityDestroyed(@NonNull Activity activity);
    }

    /**
     * Registers {@code callbacks} with {@code application}; from then on every Activity's events
     * reach it.
     */
    public static void registerActivityLifecycleCallbacks(@NonNull Application application,
                                                          @NonNull final ActivityLifecycleCallbacks callbacks) {
        // A new wrapper is made on each call and none is kept or returned. Registering the same
        // callbacks twice therefore delivers every event twice, and nothing here can unregister a
        // wrapper.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                // savedInstanceState is dropped, so callbacks cannot tell a fresh creation from a
                // re-creation.
                callbacks.onActivityCreated(activity);
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                callbacks.onActivityStarted(activity);
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                callbacks.onActivityResumed(activity);
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                callbacks.onActivityPaused(activity);
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                callbacks.onActivityStopped(activity);
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
                // ActivityLifecycleCallbacks has no save-state event, so there is nothing to hand on.
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                callbacks.onActivityDestroyed(activity);
            }
        });
    }
}

/*
 * Stand-in for androidx.core.app.NotificationManagerCompat of AndroidX Core (an AAR not served
 * here). Only the members this SDK calls, delegating to android.app.NotificationManager.
 */
package androidx.core.app;

import android.app.NotificationManager;
import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Compatibility wrapper of {@link NotificationManager}.
 */
public final class NotificationManagerCompat {
    @NonNull
    private final NotificationManager notificationManager;

    private NotificationManagerCompat(@NonNull Context context) {
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @NonNull
    public static NotificationManagerCompat from(@NonNull Context context) {
        return new NotificationManagerCompat(context);
    }

    public void cancel(int id) {
        notificationManager.cancel(id);
    }

    /**
     * This stub always asks NotificationManager directly; the AndroidX class does so only from API
     * 24 and checks app ops on older versions.
     */
    public boolean areNotificationsEnabled() {
        return notificationManager.areNotificationsEnabled();
    }
}

package com.pridalio.android.gamebase.base.push.data;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * How this device shows push notifications; kept on the device when registered.
 */
public class GamebaseNotificationOptions extends ValueObject {
    private final boolean foregroundEnabled;
    private final boolean badgeEnabled;
    private final boolean soundEnabled;
    private final int priority;

    /**
     * @param foregroundEnabled whether a notification is shown while the app is in front
     * @param priority          android.app.Notification priority, PRIORITY_MIN to PRIORITY_MAX
     */
    public GamebaseNotificationOptions(boolean foregroundEnabled, boolean badgeEnabled, boolean soundEnabled,
                                       int priority) {
        this.foregroundEnabled = foregroundEnabled;
        this.badgeEnabled = badgeEnabled;
        this.soundEnabled = soundEnabled;
        this.priority = priority;
    }

    public boolean isForegroundEnabled() {
        return foregroundEnabled;
    }

    public boolean isBadgeEnabled() {
        return badgeEnabled;
    }

    public boolean isSoundEnabled() {
        return soundEnabled;
    }

    public int getPriority() {
        return priority;
    }
}

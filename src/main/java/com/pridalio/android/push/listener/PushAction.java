package com.pridalio.android.push.listener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.push.message.ToastPushMessage;

import java.util.Locale;

/**
 * An action button of a notification that the user pressed.
 */
public class PushAction {

    /**
     * The kinds of action that open the app.
     */
    public enum ActionType {
        OPEN_APP,
        OPEN_URL;

        /**
         * The type named {@code value} (any case), or null when the value is missing or unknown.
         */
        @Nullable
        public static ActionType from(@Nullable String value) {
            if (value == null) {
                return null;
            }
            try {
                return valueOf(value.toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
    }

    @Nullable
    private final ActionType actionType;
    private final int notificationId;
    @Nullable
    private final String notificationChannel;
    @Nullable
    private final ToastPushMessage message;

    private PushAction(@NonNull Builder builder) {
        this.actionType = builder.actionType;
        this.notificationId = builder.notificationId;
        this.notificationChannel = builder.notificationChannel;
        this.message = builder.message;
    }

    @NonNull
    public static Builder newBuilder(@Nullable ActionType actionType) {
        return new Builder(actionType);
    }

    @Nullable
    public ActionType getActionType() {
        return actionType;
    }

    public int getNotificationId() {
        return notificationId;
    }

    @Nullable
    public String getNotificationChannel() {
        return notificationChannel;
    }

    @Nullable
    public ToastPushMessage getMessage() {
        return message;
    }

    public static class Builder {
        @Nullable
        private final ActionType actionType;
        private int notificationId;
        @Nullable
        private String notificationChannel;
        @Nullable
        private ToastPushMessage message;

        private Builder(@Nullable ActionType actionType) {
            this.actionType = actionType;
        }

        @NonNull
        public Builder setNotificationId(int notificationId) {
            this.notificationId = notificationId;
            return this;
        }

        @NonNull
        public Builder setNotificationChannel(@Nullable String notificationChannel) {
            this.notificationChannel = notificationChannel;
            return this;
        }

        @NonNull
        public Builder setMessage(@Nullable ToastPushMessage message) {
            this.message = message;
            return this;
        }

        @NonNull
        public PushAction build() {
            return new PushAction(this);
        }
    }
}

package com.pridalio.android.push.message;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A push message sent by the push server, handed to the launched Activity inside its intent.
 */
public class ToastPushMessage implements Parcelable {
    @Nullable
    private final String messageId;
    @Nullable
    private final String appKey;
    @Nullable
    private final String title;
    @Nullable
    private final String body;
    private final boolean analyticsEnabled;

    /**
     * @param messageId        the push server's id of the message
     * @param appKey           the push app key the message was sent for
     * @param analyticsEnabled whether the sender asked for the message's events (OPENED, ...)
     */
    public ToastPushMessage(@Nullable String messageId, @Nullable String appKey,
                            @Nullable String title, @Nullable String body, boolean analyticsEnabled) {
        this.messageId = messageId;
        this.appKey = appKey;
        this.title = title;
        this.body = body;
        this.analyticsEnabled = analyticsEnabled;
    }

    private ToastPushMessage(@NonNull Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readInt() != 0);
    }

    @Nullable
    public String getMessageId() {
        return messageId;
    }

    @Nullable
    public String getAppKey() {
        return appKey;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    @Nullable
    public String getBody() {
        return body;
    }

    public boolean isAnalyticsEnabled() {
        return analyticsEnabled;
    }

    @Override
    public int describeContents() {
        // No file descriptors inside.
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(messageId);
        dest.writeString(appKey);
        dest.writeString(title);
        dest.writeString(body);
        dest.writeInt(analyticsEnabled ? 1 : 0);
    }

    public static final Creator<ToastPushMessage> CREATOR = new Creator<ToastPushMessage>() {
        @Override
        public ToastPushMessage createFromParcel(Parcel in) {
            return new ToastPushMessage(in);
        }

        @Override
        public ToastPushMessage[] newArray(int size) {
            return new ToastPushMessage[size];
        }
    };

    @NonNull
    @Override
    public String toString() {
        return "ToastPushMessage{messageId=" + messageId + ", appKey=" + appKey + ", title=" + title
                + ", analyticsEnabled=" + analyticsEnabled + "}";
    }
}

package com.pridalio.android.gamebase.base.push;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.GamebaseCallback;
import com.pridalio.android.gamebase.GamebaseDataCallback;
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions;
import com.pridalio.android.gamebase.base.push.data.GamebasePushTokenInfo;

/**
 * A push adapter (for example FCM), made by {@link PushProvider#newToastPushable(String)}.
 */
public interface GamebaseToastPushable {

    void initialize(@NonNull Activity activity, @NonNull GamebaseToastPushInitSettings initSettings);

    void queryTokenInfo(@NonNull Activity activity, @NonNull GamebaseDataCallback<GamebasePushTokenInfo> callback);

    /**
     * Registers this device's token for the current user with the push settings.
     */
    void registerToken(@NonNull Activity activity, @NonNull PushConfiguration pushConfiguration,
                       @Nullable GamebaseNotificationOptions notificationOptions, @NonNull GamebaseCallback callback);

    void queryPush(@NonNull Activity activity, @NonNull GamebaseDataCallback<PushConfiguration> callback);

    /**
     * The options last registered, or null when none were.
     */
    @Nullable
    GamebaseNotificationOptions getNotificationOptions(@NonNull Context context);
}

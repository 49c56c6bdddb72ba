/*
 * Obtains this device's Firebase token and uses it to register, read back and query push settings
 * at the push server, keeping notification options in local preferences. Every token-based call
 * goes through requestToken, which tries FirebaseMessaging and falls back to FirebaseInstanceId.
 * Its result callback then makes the push-server request, which returns its answer directly, on a
 * newly started thread. initialize must run first: it sets appKey and pushType, which
 * getTokensPath and the request bodies read, and registers the launch tracker once per
 * Application. queryPush is queryToken with only the agreement passed on.
 */
package com.pridalio.android.gamebase.push.fcm;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.application.ActivityLifecycleTracker;
import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseCallback;
import com.pridalio.android.gamebase.GamebaseDataCallback;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.PreferencesUtil;
import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.push.GamebaseToastPushInitSettings;
import com.pridalio.android.gamebase.base.push.GamebaseToastPushable;
import com.pridalio.android.gamebase.base.push.PushConfiguration;
import com.pridalio.android.gamebase.base.push.PushProvider;
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions;
import com.pridalio.android.gamebase.base.push.data.GamebasePushTokenInfo;
import com.pridalio.android.push.PushServerClient;
import com.pridalio.android.push.fcm.FirebaseInstanceIdTokenSource;
import com.pridalio.android.push.fcm.FirebaseMessagingTokenSource;
import com.pridalio.android.push.fcm.PushLaunchTracker;

import org.json.JSONObject;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The FCM push adapter, found by GamebaseToastPush through PushProvider by its name.
 * <br>
 * The token comes from Firebase; it is registered with the push settings at the push server and
 * read back from there. Callbacks run on a background thread.
 */
public class PushFcm implements GamebaseToastPushable {
    private static final String TAG = "PushFcm";
    /**
     * The class name, used as the domain of every error newError builds.
     */
    private static final String DOMAIN = PushFcm.class.getName();
    /**
     * Preference key under which registerToken stores the options' JSON text and
     * getNotificationOptions reads it back.
     */
    private static final String PREF_NOTIFICATION_OPTIONS = "push_fcm_notification_options";
    /**
     * One thread per token request; its callback then talks to the push server on that thread.
     */
    private static final Executor EXECUTOR = new Executor() {
        @Override
        public void execute(@NonNull Runnable command) {
            // Not a pool: every execute starts its own thread named after TAG, so concurrent token
            // requests never queue behind each other and no thread outlives its callback.
            new Thread(command, TAG).start();
        }
    };
    /**
     * The launch tracker is registered once per application, however often an adapter is made.
     */
    private static final AtomicReference<Application> launchTrackerApplication = new AtomicReference<>();

    /**
     * Set by initialize; getTokensPath builds every push-server path from it.
     */
    private String appKey;
    private String pushType;

    @Override
    public void initialize(@NonNull Activity activity, @NonNull GamebaseToastPushInitSettings initSettings) {
        appKey = initSettings.getAppKey();
        // The configured type may be one that GamebaseToastPush fell back from; this adapter is FCM.
        pushType = PushProvider.Type.FCM;
        // getAndSet stores the activity's Application and returns the one stored before, compared
        // by identity, so the branch runs only when that changed (on the first call the previous
        // value is null). Of two threads passing the same Application at once, only one sees a
        // different previous value and registers.
        if (launchTrackerApplication.getAndSet(activity.getApplication()) != activity.getApplication()) {
            PushLaunchTracker launchTracker = new PushLaunchTracker();
            ActivityLifecycleTracker.registerActivityLifecycleCallbacks(activity.getApplication(), launchTracker);
            // A notification may have opened this activity before the tracker was registered.
            launchTracker.onActivityCreated(activity);
        }
    }

    @Override
    public void queryTokenInfo(@NonNull Activity activity, @NonNull GamebaseDataCallback<GamebasePushTokenInfo> callback) {
        queryToken(activity, callback);
    }

    @Override
    public void registerToken(@NonNull Activity activity, @NonNull final PushConfiguration pushConfiguration,
                              @Nullable final GamebaseNotificationOptions notificationOptions,
                              @NonNull final GamebaseCallback callback) {
        final Context context = activity.getApplicationContext();
        // Read on the calling thread before the token request, so the registration carries the
        // user logged in at call time even if that changes before Firebase answers.
        final String userId = Gamebase.getUserID();
        requestToken(new GamebaseDataCallback<String>() {
            @Override
            public void onCallback(@Nullable String token, @Nullable GamebaseException exception) {
                if (exception != null) {
                    callback.onCallback(exception);
                    return;
                }
                try {
                    // The agreement is parsed from the configuration's JSON text so it nests as an
                    // object instead of a quoted string; a parse error is handled like a server
                    // failure.
                    JSONObject body = new JSONObject()
                            .put("token", token)
                            .put("pushType", pushType)
                            .put("userId", userId)
                            .put("agreement", new JSONObject(pushConfiguration.toJsonString()));
                    PushServerClient.request(context, "POST", getTokensPath(), body);
                } catch (Exception e) {
                    // Any failure in the try block, network, server or JSON, ends here, before the
                    // options are written, so the previously stored options stay.
                    callback.onCallback(newError("Push server failed to register the token", e));
                    return;
                }
                // The options belong to this device, so they are kept here, not at the server.
                PreferencesUtil.putString(PREF_NOTIFICATION_OPTIONS,
                        notificationOptions == null ? null : notificationOptions.toJsonString());
                callback.onCallback(null);
            }
        });
    }

    @Override
    public void queryPush(@NonNull Activity activity, @NonNull final GamebaseDataCallback<PushConfiguration> callback) {
        queryToken(activity, new GamebaseDataCallback<GamebasePushTokenInfo>() {
            @Override
            public void onCallback(@Nullable GamebasePushTokenInfo tokenInfo, @Nullable GamebaseException exception) {
                // The exception passes through unchanged; on success only the agreement part of
                // the token info reaches the caller, and a failed query gives null.
                callback.onCallback(tokenInfo == null ? null : tokenInfo.getAgreement(), exception);
            }
        });
    }

    @Nullable
    @Override
    public GamebaseNotificationOptions getNotificationOptions(@NonNull Context context) {
        String json = PreferencesUtil.getString(PREF_NOTIFICATION_OPTIONS, null);
        // No stored text gives null without parsing.
        return json == null ? null : ValueObject.fromJson(json, GamebaseNotificationOptions.class);
    }

    /**
     * Reads this device's token as the push server holds it.
     */
    private void queryToken(@NonNull Activity activity, @NonNull final GamebaseDataCallback<GamebasePushTokenInfo> callback) {
        // The application context is taken now because the callback runs later on another thread,
        // when the activity may be gone.
        final Context context = activity.getApplicationContext();
        requestToken(new GamebaseDataCallback<String>() {
            @Override
            public void onCallback(@Nullable String token, @Nullable GamebaseException exception) {
                if (exception != null) {
                    callback.onCallback(null, exception);
                    return;
                }
                GamebasePushTokenInfo tokenInfo;
                try {
                    JSONObject answer = PushServerClient.request(context, "GET",
                            getTokensPath() + "?token=" + Uri.encode(token) + "&pushType=" + Uri.encode(pushType), null);
                    // The answer must contain a "token" object; without one getJSONObject throws
                    // and the caller gets the same error as for a network failure.
                    tokenInfo = ValueObject.fromJson(answer.getJSONObject("token").toString(), GamebasePushTokenInfo.class);
                } catch (Exception e) {
                    callback.onCallback(null, newError("Push server failed to answer the token", e));
                    return;
                }
                callback.onCallback(tokenInfo, null);
            }
        });
    }

    @NonNull
    private String getTokensPath() {
        // Uri.encode also encodes '/', so an app key always stays one path segment.
        return "/push/v1/appkeys/" + Uri.encode(appKey) + "/tokens";
    }

    /**
     * Asks FirebaseMessaging for the token and, when it cannot give one (missing from the app or
     * too old for getToken), FirebaseInstanceId. The callback runs on {@link #EXECUTOR}.
     */
    private static void requestToken(@NonNull final GamebaseDataCallback<String> callback) {
        try {
            // The lambda runs on an EXECUTOR thread, so the caller's callback and any push-server
            // request it makes run there too.
            new FirebaseMessagingTokenSource().requestToken(EXECUTOR, result -> {
                if (result.isSuccessful()) {
                    callback.onCallback(result.getToken(), null);
                } else {
                    Logger.d(TAG, "FirebaseMessaging gave no token, trying FirebaseInstanceId: " + result.getException());
                    // The fallback starts from inside the first callback, so the
                    // FirebaseInstanceId request is issued from the EXECUTOR thread.
                    requestTokenFromInstanceId(callback);
                }
            });
        } catch (RuntimeException | LinkageError e) {
            Logger.d(TAG, "FirebaseMessaging is not available, trying FirebaseInstanceId: " + e);
            requestTokenFromInstanceId(callback);
        }
    }

    private static void requestTokenFromInstanceId(@NonNull final GamebaseDataCallback<String> callback) {
        try {
            new FirebaseInstanceIdTokenSource().requestToken(EXECUTOR, result -> {
                if (result.isSuccessful()) {
                    callback.onCallback(result.getToken(), null);
                } else {
                    // The FirebaseMessaging failure was only logged, so the caller sees just the
                    // FirebaseInstanceId cause.
                    callback.onCallback(null, newError("Firebase gave no token", result.getException()));
                }
            });
        } catch (RuntimeException | LinkageError e) {
            // When neither library can be used, the callback runs synchronously on the thread that
            // called requestToken instead of on EXECUTOR.
            callback.onCallback(null, newError("Firebase is not available", e));
        }
    }

    @NonNull
    private static GamebaseException newError(@NonNull String message, @Nullable Throwable cause) {
        // Every adapter error shares PUSH_EXTERNAL_LIBRARY_ERROR; only the message and the cause
        // tell them apart.
        return GamebaseError.newErrorWithAppendMessage(DOMAIN, GamebaseError.PUSH_EXTERNAL_LIBRARY_ERROR, message, cause);
    }
}

/*
 * Runs the launching flow. initialize builds a LaunchingManager with a 2-minute cache period and a
 * 30-second default expiry, and passes this object in as its listener and request info source.
 * startLaunching asks the manager for launching info, then chains its results through the UI. On
 * failure it notifies failure listeners, shows an optional update popup and returns the error. On
 * success it registers for lifecycle events, shows a sandbox toast, then the notice popup, then
 * the status popup, then calls the user callback. Later info and status updates are fanned out to
 * LaunchingListeners and the observer manager. Foreground, background and login changes stop or
 * restart the manager.
 */
package com.pridalio.android.gamebase;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.auth.listener.AuthTokenListener;
import com.pridalio.android.gamebase.base.AppLifecycle.LifecycleListener;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.PreferencesUtil;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.resource.TextUtil;
import com.pridalio.android.gamebase.base.ui.SimpleToast;
import com.pridalio.android.gamebase.error.data.UpdateInfo;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.launching.data.LaunchingStatus;
import com.pridalio.android.gamebase.launching.listeners.LaunchingFailedListener;
import com.pridalio.android.gamebase.launching.listeners.LaunchingInfoUpdateListener;
import com.pridalio.android.gamebase.launching.listeners.LaunchingListener;
import com.pridalio.android.gamebase.launching.listeners.LaunchingStatusUpdateListener;
import com.pridalio.android.gamebase.launching.ui.LaunchingNoticePopup;
import com.pridalio.android.gamebase.launching.ui.LaunchingStatusPopup;
import com.pridalio.android.gamebase.launchingclient.LaunchingManager;
import com.pridalio.android.gamebase.launchingclient.LaunchingRequestInfo;
import com.pridalio.android.gamebase.observer.ObserverData;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ScheduledExecutorService;

final class Launching implements LaunchingRequestInfo, LaunchingStatusUpdateListener, LaunchingInfoUpdateListener, AuthTokenListener, LifecycleListener {
    private static final String TAG = "GamebaseLaunching";

    private static class InstanceHolder {
        private static final Launching INSTANCE = new Launching();
    }

    public static Launching getInstance() {
        return Launching.InstanceHolder.INSTANCE;
    }

    /**
     * Copy-on-write, so a listener can add or remove listeners while a notify loop runs.
     */
    private Set<LaunchingListener> launchingListeners = new CopyOnWriteArraySet<LaunchingListener>();

    private LaunchingManager launchingManager;

    /**
     * Both popups are created once and reused across launches, and onActivityResult forwards
     * activity results to them.
     */
    private final LaunchingStatusPopup statusPopup = new LaunchingStatusPopup();
    private final LaunchingNoticePopup noticePopup = new LaunchingNoticePopup();

    /**
     * Loaded from preferences when the singleton is built, 0 if never saved. getTimestamp hands it
     * to the manager's requests.
     */
    private long lastNoticeCheckTime = loadLastNoticeTime();
    /**
     * When false, every popup step calls its close callback at once, so the chain still reaches
     * the user callback.
     */
    private boolean popupEnabled;

    private Launching() {
    }

    void initialize(boolean needToShowPopup, ScheduledExecutorService executor) {
        Logger.d(TAG, "initialize()");

        // Stops the previous manager before replacing it, so a second initialize does not leave
        // two managers running.
        if (launchingManager != null) {
            launchingManager.stop();
        }

        final long launchingCachePeriod = 1000 * 60 * 2; // 2 mins
        final long defaultExpiredTimeForCache = 1000 * 30; // 30 secs

        launchingManager = new LaunchingManager(executor, launchingCachePeriod, defaultExpiredTimeForCache, this, this);
        // Lets the manager read getToken, getMemberId and getTimestamp from this object.
        launchingManager.setRequestInfo(this);

        setPopupEnabled(needToShowPopup);
    }

    private void setPopupEnabled(boolean needToShowPopup) {
        popupEnabled = needToShowPopup;
    }

    private boolean isPopupEnabled() {
        return popupEnabled;
    }

    LaunchingInfo getLaunchingInfo() {
        // A null manager means initialize has not run. The log distinguishes that case from the
        // SDK itself not being initialized, and callers get null.
        if (launchingManager == null) {
            String message;

            if (!GamebaseCore.getInstance().isInitialized()) {
                message = "The Gamebase SDK must be initialized before calling getLaunchingInfo";
            } else {
                message = "The GamebaseLaunching must be initialized before calling getLaunchingInfo";
            }

            Logger.e(TAG, message);
            return null;
        }

        return launchingManager.getLaunchingInfo();
    }

    LaunchingStatus getLaunchingStatus() {
        LaunchingInfo info = getLaunchingInfo();

        if (info != null) {
            return info.getStatus();
        }

        return null;
    }

    int getLaunchingStatusCode() {
        LaunchingStatus status = getLaunchingStatus();

        // 0 stands in for "no status" when launching info is not available yet.
        return (status != null) ? status.getCode() : 0;
    }

    boolean isSandbox() {
        LaunchingInfo info = getLaunchingInfo();

        if (info == null) {
            // Unlike the other getters, this throws rather than returning a default when no info
            // exists.
            throw new IllegalStateException("Gamebase is not initialized yet. Please initialize the gamebase first and call this method.");
        }

        String appTypeCode = info.getAppTypeCode();

        // Case-insensitive, and null-safe because the constant is the receiver.
        return "SANDBOX".equalsIgnoreCase(appTypeCode);
    }

    void clearListeners() {
        launchingListeners.clear();
    }

    void addListener(LaunchingListener listener) {
        if (listener == null) {
            return;
        }

        launchingListeners.add(listener);
    }

    private void notifyInfoUpdate(@NonNull LaunchingInfo launchingInfo) {
        for (final LaunchingListener listener : launchingListeners) {
            // Each listener is wrapped in its own try, so one throwing listener does not stop the
            // others from being notified.
            try {
                if (listener instanceof LaunchingInfoUpdateListener) {
                    ((LaunchingInfoUpdateListener)listener).onLaunchingInfoUpdate(launchingInfo);
                }
            } catch (Exception e) {
                Logger.w(TAG, "Exception occur when Gamebase is on looping for notifying launchingInfo update event.");
                Logger.w(TAG, e.getMessage());
            }
        }
    }

    private void notifyLaunchingFailed(@NonNull GamebaseException e) {
        for (final LaunchingListener listener : launchingListeners) {
            try {
                if (listener instanceof LaunchingFailedListener) {
                    ((LaunchingFailedListener)listener).onGetLaunchingFailed(e);
                }
            } catch (Exception exception) {
                Logger.w(TAG, "Exception occur when Gamebase is on looping for notifying launching fail event.");
                Logger.w(TAG, exception.getMessage());
            }
        }
    }

    @Override
    public void onLaunchingInfoUpdate(@NonNull LaunchingInfo launchingInfo) {
        notifyInfoUpdate(launchingInfo);
    }

    @Override
    public void onUpdate(LaunchingStatus launchingStatus) {
        notifyStatusChanged(launchingStatus);
    }

    /**
     * This class is registered with LifecycleTracker only after a successful launch, so
     * launchingManager is already set here.
     */
    @Override
    public void onEnterForeground() {
        Logger.d(TAG, "onEnterForeground()");
        launchingManager.start(null);
    }

    @Override
    public void onEnterBackground() {
        Logger.d(TAG, "onEnterBackground()");
        launchingManager.stop();
    }

    @Override
    public void onAuthTokenChanged(@NonNull AuthToken authToken, @Nullable String lastIdPCode, @Nullable String thirdIdPCode) {
        Logger.d(TAG, "onAuthTokenUpdate()");
        // An empty user id means there is no logged-in member, so the manager is not restarted.
        if (TextUtil.isEmpty(authToken.getUserId())) {
            return;
        }

        // Stop, then start, so the next launching request carries the new token and member id.
        launchingManager.stop();
        launchingManager.start(null);
    }

    void startLaunching(@NonNull final Activity activity, @Nullable final GamebaseDataCallback<LaunchingInfo> callback) {
        Logger.d(TAG, "startLaunching()");
        launchingManager.start((LaunchingInfo info, GamebaseException exception) -> onLaunchingInfoResult(activity, callback, info, exception));
    }

    private void onLaunchingInfoResult(final Activity activity, final GamebaseDataCallback callback, LaunchingInfo info, GamebaseException exception) {
        if (exception != null) {
            // Failure order: failed listeners first, then the update popup, then the callback with
            // the error once that popup closes.
            notifyLaunchingFailed(exception);

            showUpdatePopup(activity, exception, () -> invokeCallbackWithError(callback, info, exception));
            return;
        }

        // Registers for lifecycle events only after a successful launch. The tracker's set ignores
        // repeat registrations from later launches.
        LifecycleTracker.getInstance().addListener(this);

        if(isSandbox()) {
            SimpleToast.showToast(activity, "Sandbox environment...", Toast.LENGTH_SHORT);
        }

        // Each step runs from the previous step's close listener: notice popup, then status popup,
        // then the user callback.
        showNoticePopup(activity, info, () -> showStatusPopupThenCallback(activity, info, callback));
    }

    private static void invokeCallbackWithError(GamebaseDataCallback callback, LaunchingInfo info, GamebaseException exception) {
        if (callback != null) {
            callback.onCallback(info, exception);
        }
    }

    private void showStatusPopupThenCallback(Activity activity, LaunchingInfo info, GamebaseDataCallback callback) {
        showLaunchingStatusPopup(activity, info, () -> invokeCallbackWithInfo(callback, info));
    }

    private static void invokeCallbackWithInfo(GamebaseDataCallback callback, LaunchingInfo info) {
        if (callback != null) {
            callback.onCallback(info, null);
        }
    }

    void requestStatusIfNeeded(@Nullable final GamebaseDataCallback<LaunchingStatus> callback) {
        Logger.d(TAG, "requestGetLaunchingStatusIfNeedUpdate()");

        // If the manager says an update is needed, it fetches status and delivers the callback.
        // Otherwise the cached status is returned at once, and may be null.
        if (launchingManager.isUpdateRequired()) {
            launchingManager.requestLaunchingStatus(callback);
        } else {
            if (callback != null) {
                callback.onCallback(getLaunchingStatus(), null);
            }
        }
    }
    private void notifyStatusChanged(LaunchingStatus launchingStatus) {
        Logger.d(TAG, "onChangedLaunchingStatus()");

        ObserverData observerData = new ObserverData.Builder("launching")
                .setCode(launchingStatus.getCode())
                .setMessage(launchingStatus.getMessage())
                .build();

        GamebaseObserverManager observer = GamebaseObserverManager.getInstance();
        observer.notifyObservers(observerData);
    }

    /**
     * Updates the in-memory value and persists it, so the timestamp survives a restart.
     */
    private void setLastNoticeTime(long time) {
        lastNoticeCheckTime = time;
        saveLastNoticeTime(lastNoticeCheckTime);
    }

    private long loadLastNoticeTime() {
        return PreferencesUtil.getLong("launching_last_checked_notice_time", 0);
    }

    private void saveLastNoticeTime(long lastNoticeCheckTime) {
        PreferencesUtil.putLong("launching_last_checked_notice_time", lastNoticeCheckTime);
    }

    private void showLaunchingStatusPopup(@NonNull final Activity activity, @NonNull final LaunchingInfo info, @NonNull final LaunchingStatusPopup.OnCloseListener callback) {
        Logger.d(TAG, "showLaunchingStatusPopup()");

        if (!isPopupEnabled()) {
            callback.onClose();
            return;
        }

        statusPopup.show(activity, info, () -> onPopupClosed(activity, callback));
    }

    private void onPopupClosed(Activity activity, LaunchingStatusPopup.OnCloseListener callback) {
        Logger.v(TAG, "Launching status popup closed.");

        // Re-reads the manager's latest info rather than the info the popup showed, so a status
        // change made while the popup was open is respected.
        LaunchingInfo info = launchingManager.getLaunchingInfo();

        if (!GamebaseCore.isPlayable(info.getStatus().getCode())) {
            // Posted to the main looper so the popup reopens after this close handling finishes.
            // Its close goes to reset, not the caller's callback, so the user callback runs only
            // once.
            new Handler(Looper.getMainLooper()).post(() -> onStatusPopupReopened(activity, info));
        }

        callback.onClose();
    }

    private void onStatusPopupReopened(Activity activity, LaunchingInfo info) {
        showLaunchingStatusPopup(activity, info, () -> reset());
    }

    private void showUpdatePopup(@NonNull final Activity activity, @NonNull final GamebaseException exception, @NonNull final LaunchingStatusPopup.OnCloseListener callback) {
        final UpdateInfo updateInfo = UpdateInfo.from(exception);

        // The update popup appears only if UpdateInfo can be built from the exception and popups
        // are enabled; otherwise the chain continues at once.
        if (updateInfo != null && isPopupEnabled()) {
            statusPopup.showRequiredUpdatePopup(activity, updateInfo, LaunchingStatusPopup.RequiredUpdatePopupType.UNREGISTERED_CLIENT_VERSION, callback);
        } else {
            callback.onClose();
        }
    }

    private static void reset() {
    }

    private void showNoticePopup(@NonNull final Activity activity, @NonNull final LaunchingInfo info, @Nullable final LaunchingNoticePopup.OnCloseListener callback) {
        // No notice means the callback runs immediately; a null callback is allowed here.
        if (!info.hasNoticeInfo()) {
            if (callback != null) {
                callback.onClose();
            }

            return;
        }

        // The time is saved before the popup is shown, so later requests carry it even if the
        // popup is never closed.
        setLastNoticeTime(System.currentTimeMillis());

        noticePopup.show(activity, info.getNoticeInfo(), callback);
    }

    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        statusPopup.onActivityResult(requestCode, resultCode, data);
        noticePopup.onActivityResult(requestCode, resultCode, data);
    }

    String getAppKey(@NonNull String keyName) {
        LaunchingInfo launchingInfo = getLaunchingInfo();

        if (launchingInfo != null) {
            return launchingInfo.getAppKey(keyName);
        }

        return null;
    }

    @Override
    public String getToken() {
        // Read from the auth manager on each call, so requests always use the current login.
        return GamebaseAuthManager.getInstance().getAccessToken();
    }

    @Override
    public String getMemberId() {
        return GamebaseAuthManager.getInstance().getUserId();
    }

    @Override
    public long getTimestamp() {
        return lastNoticeCheckTime;
    }
}

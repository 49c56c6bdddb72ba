/*
 * Keeps a heartbeat request repeating on a shared scheduled executor while a complete login is
 * held and the app is in the foreground. onAuthTokenChanged stores the token and IdP codes and
 * starts or stops the schedule. The lifecycle callbacks from LifecycleTracker do the same and
 * track whether the app is in the background. Each tick builds a HeartbeatRequest from the current
 * fields and sends it through tcgbClient. The response handler turns two specific error codes into
 * "heartbeat" ObserverData for the observer manager and internal observer listeners. initialize
 * must run before start, since the schedule needs the scheduler and tcgbClient it sets.
 */
package com.pridalio.android.gamebase;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.auth.listener.AuthTokenListener;
import com.pridalio.android.gamebase.base.AppLifecycle.LifecycleListener;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.Preconditions;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.protocol.GamebaseProtocolRequest;
import com.pridalio.android.gamebase.base.resource.TextUtil;
import com.pridalio.android.gamebase.internal.listeners.InternalListener;
import com.pridalio.android.gamebase.internal.listeners.InternalObserverListener;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.launchinglistener.LaunchingInfoListener;
import com.pridalio.android.gamebase.observer.ObserverData;
import com.pridalio.android.gamebase.presence.heartbeat.HeartbeatRequest;
import com.pridalio.android.gamebase.network.ServerResponseListener;
import com.pridalio.android.gamebase.protocol.ProtocolResponse;

import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Singleton that sends a heartbeat every HEARTBEAT_INTERVAL. It runs only while a full login is
 * held (user id, access token and IdP code) and the app is in the foreground.
 */
public final class Heartbeat extends LaunchingInfoListener implements AuthTokenListener, LifecycleListener {
    private final static String TAG = "GamebaseHeartbeat";
    // 2 mins
    private final static long HEARTBEAT_INTERVAL = 1000 * 60 * 2;

    /**
     * Holder idiom: the instance is built on the first getInstance call, and the JVM's class
     * initialization makes that creation happen once.
     */
    private static class InstanceHolder {
        private static final Heartbeat INSTANCE = new Heartbeat();
    }

    public static Heartbeat getInstance() {
        return Heartbeat.InstanceHolder.INSTANCE;
    }

    private AuthToken authToken;
    private String idPCode;
    private String thirdIdPCode;

    /**
     * Copy-on-write, so notifyListeners iterates a snapshot on the response thread while other
     * threads add or remove listeners.
     */
    private CopyOnWriteArraySet<InternalListener> listeners = new CopyOnWriteArraySet<InternalListener>();

    private TcgbClient tcgbClient;
    private GamebaseObserverManager observer;
    private ScheduledExecutorService scheduler;

    /**
     * Wall-clock time of the last sent request; 0 means none recorded, which makes the next
     * startSchedule fire right away.
     */
    private long lastRequestTime;
    /**
     * Non-null exactly while a schedule is active; isScheduled and stopSchedule both rely on this.
     */
    private ScheduledFuture scheduledTask;
    /**
     * Set only by the lifecycle callbacks and read only in onAuthTokenChanged, to avoid starting
     * while the app is hidden.
     */
    private boolean inBackground;

    /**
     * Checks only the user id and access token; the IdP code is checked separately in
     * sendHeartbeat and onAuthTokenChanged.
     */
    private boolean hasValidToken() {
        if (authToken == null) {
            return false;
        }

        return authToken.getUserId() != null && authToken.getAccessToken() != null;
    }

    private boolean isScheduled() {
        return scheduledTask != null;
    }

    /**
     * Runs on the scheduler thread. It reads authToken on each tick, so a token swapped in by
     * onAuthTokenChanged is used on the next beat.
     */
    private synchronized void sendHeartbeat() {
        Logger.d(TAG, "requestHeartbeat()");
        
        final ServerResponseListener callback = this::handleResponseWrapper;

        final String userId = authToken.getUserId();
        final String accessToken = authToken.getAccessToken();

        // Returning here skips this beat without cancelling the schedule, so the next tick checks
        // the fields again.
        if (userId == null || accessToken == null || idPCode == null) {
            Logger.d(TAG, "Login is required.");
            return;
        }

        final HeartbeatRequest request = new HeartbeatRequest(userId, accessToken, idPCode, thirdIdPCode);
        tcgbClient.sendRequest(request, callback);

        // Records when the request was sent, not when it was answered, so a restart keeps the
        // two-minute cadence from the send time.
        lastRequestTime = System.currentTimeMillis();
    }

    private void resetLastRequestTime() {
        lastRequestTime = 0;
    }

    private void startSchedule() {
        Logger.d(TAG, "startSchedule()");

        // Waits out the rest of the interval plus 200 ms. Example: last request 90000 ms ago gives
        // 120000 - 90000 + 200 = 30200 ms. With lastRequestTime 0 the result is far negative and
        // is clamped to 0 below.
        long initialDelay = (HEARTBEAT_INTERVAL - (System.currentTimeMillis() - lastRequestTime)) + 200;

        if (initialDelay < 0) {
            initialDelay = 0;
        }

        // After the first delay, ticks repeat every HEARTBEAT_INTERVAL on the shared scheduler.
        scheduledTask = scheduler.scheduleAtFixedRate(this::sendHeartbeat, initialDelay, HEARTBEAT_INTERVAL, TimeUnit.MILLISECONDS);
    }

    private void stopSchedule() {
        Logger.d(TAG, "stopSchedule()");

        if (scheduledTask != null) {
            // cancel(false) lets a tick that is already running finish. Clearing the field lets a
            // later start create a new schedule.
            scheduledTask.cancel(false);
            scheduledTask = null;
        }
    }

    /**
     * Resets the last request time so the first beat after a start is immediate. Also cancels any
     * old schedule before registering for lifecycle events. LifecycleTracker keeps a set, so
     * calling this again does not add a second entry.
     */
    public void initialize(TcgbClient tcgbClient, ScheduledExecutorService scheduler, GamebaseObserverManager observer) {
        Logger.d(TAG, "initialize()");

        this.tcgbClient = tcgbClient;
        this.scheduler = scheduler;
        this.observer = observer;

        resetLastRequestTime();

        if (isScheduled()) {
            stop();
        }

        LifecycleTracker.getInstance().addListener(this);
    }

    public void clearListeners() {
        listeners.clear();
    }

    /**
     * Does nothing if a schedule already exists, so repeated foreground or token events never
     * stack schedules.
     */
    public void start() {
        Logger.d(TAG, "start()");

        if (isScheduled()) {
            return;
        }

        if (!hasValidToken()) {
            Logger.d(TAG, "Login is required.");
            return;
        }

        startSchedule();
    }

    public void stop() {
        Logger.d(TAG, "stop()");

        stopSchedule();
    }

    private Heartbeat() {
    }

    @Override
    public synchronized void onAuthTokenChanged(@NonNull AuthToken newAuthToken, @Nullable String newIdPCode, @Nullable String newThirdIdPCode) {
        // Captured before the fields are overwritten, so the new token can be compared with the
        // old one.
        String prevAccessToken = (authToken != null) ? authToken.getAccessToken() : null;

        authToken = newAuthToken;
        idPCode = newIdPCode;
        thirdIdPCode = newThirdIdPCode;

        String curAccessToken = newAuthToken.getAccessToken();

        // Any missing part of the login (access token, user id or IdP code) stops the heartbeat.
        if (curAccessToken == null || authToken.getUserId() == null || idPCode == null) {
            stop();
        } else {
            // If changed accessToken is different with prev accessToken, reset lastRequestTime.
            if (isScheduled() && !curAccessToken.equalsIgnoreCase(prevAccessToken)) {
                // Example: the token changes while running. Stop, then reset to 0, so start
                // schedules with delay 0 and the new token is sent at once. If no schedule was
                // running, the old lastRequestTime is kept.
                stop();
                resetLastRequestTime();
            }

            // If the schedule is still running (token unchanged), start does nothing and the
            // existing cadence is kept. In the background, the next foreground starts it.
            if (!inBackground) {
                start();
            }
        }
    }

    @Override
    public void onLaunchingInfoUpdate(@NonNull LaunchingInfo launchingInfo) {
    }

    @Override
    public void onEnterForeground() {
        Logger.d(TAG, "onEnterForeground()");
        inBackground = false;
        start();
    }

    @Override
    public void onEnterBackground() {
        Logger.d(TAG, "onEnterBackground()");
        // Recorded before stop so a token change that arrives while in the background does not
        // restart the schedule.
        inBackground = true;
        stop();
    }

    public void addListener(InternalListener listener) {
        listeners.add(listener);
    }

    public void removeListener(InternalListener listener) {
        listeners.remove(listener);
    }

    private void notifyListeners(@NonNull ObserverData observerData) {
        for (final InternalListener listener : listeners) {
            // Only listeners that also implement InternalObserverListener receive heartbeat
            // updates; other internal listeners are skipped.
            if (listener instanceof InternalObserverListener) {
                ((InternalObserverListener)listener).onUpdate(observerData);
            }
        }
    }

    /**
     * Adapts handleHeartbeatResponse to the ServerResponseListener signature; the request argument
     * is not needed.
     */
    private void handleResponseWrapper(GamebaseProtocolRequest request, ProtocolResponse response, GamebaseException exception) {
        handleHeartbeatResponse(response, exception);
    }

    private void handleHeartbeatResponse(ProtocolResponse response, GamebaseException exception) {
        // A transport failure is only logged; no observer is told.
        if (exception != null) {
            Logger.v(TAG, "Request heartbeat socket error: " + Log.getStackTraceString(exception));
            return;
        }

        Preconditions.checkNotNull(response, "response");

        if (response.isSuccess()) {
            Logger.v(TAG, "Request heartbeat successful.");
        } else {
            Logger.v(TAG, "Request heartbeat failed (" + response.getErrorMessage() + ")");
        }

        int originErrorCode = response.getErrorCode();
        String refinedMessage = null;
        // Both reportable codes below pass through this conversion. The default branch overwrites
        // it with -1, the marker for "do not report".
        int errorCode = GamebaseError.newClientErrorCode(originErrorCode, "");

        // Only the codes handled below are reported to the observers.
        switch (originErrorCode) {
            case -4010003:
                // This code is handed to ResponseErrorHandler and returns before any observer
                // notification.
                ResponseErrorHandler.handle(response);
                return;
            case -4010204:
                break;
            case -4010205:
                // English fallback, kept if the localized lookup throws. If the lookup returns an
                // empty string, the isEmpty check below leaves the message unset.
                refinedMessage = "YOU ARE BANNED USER.";

                try {
                    refinedMessage = GamebaseSystemInfo.getInstance().getGamebaseLanguage().getLocalizedStringValue("ban_user_message");
                } catch (Exception ignored) {
                }

                break;
            default:
                errorCode = -1;
                break;
        }

        if (errorCode != -1) {
            ObserverData.Builder builder = new ObserverData.Builder("heartbeat")
                    .setCode(errorCode);

            if (!TextUtil.isEmpty(refinedMessage)) {
                builder.setMessage(refinedMessage);
            }

            ObserverData observerData = builder.build();

            // The same ObserverData goes to the global observer manager and then to this class's
            // own listeners.
            observer.notifyObservers(observerData);
            notifyListeners(observerData);
        }
    }
}

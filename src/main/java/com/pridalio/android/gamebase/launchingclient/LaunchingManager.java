package com.pridalio.android.gamebase.launchingclient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.GamebaseDataCallback;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.launching.data.LaunchingStatus;
import com.pridalio.android.gamebase.launching.listeners.LaunchingInfoUpdateListener;
import com.pridalio.android.gamebase.launching.listeners.LaunchingStatusUpdateListener;

import java.util.concurrent.ScheduledExecutorService;

/**
 * Keeps the last LaunchingInfo and its update time. Status polls from its scheduler trigger a new
 * info fetch when the status code changes.
 */
public class LaunchingManager implements LaunchingStatusUpdateListener {

    public LaunchingManager(@NonNull final ScheduledExecutorService executor, final long interval, final long refreshInterval, @NonNull final LaunchingStatusUpdateListener statusListener, @NonNull final LaunchingInfoUpdateListener infoListener) {
        // The scheduler shares this manager's client, so request info set here also applies to
        // polling. The client field is initialised before this constructor body runs.
        scheduler = new LaunchingScheduler(client, executor, interval);
        scheduler.setListener(this);
        // Stored info older than this many milliseconds is fetched again by start.
        this.refreshIntervalMillis = refreshInterval;
        this.statusListener = statusListener;
        this.infoListener = infoListener;
    }

    /**
     * Set launching request information for using LaunchingClient API.
     */
    public void setRequestInfo(LaunchingRequestInfo requestInfo)
    {
        client.setRequestInfo(requestInfo);
    }

    /**
     * Start data polling.
     *
     * @param callback The callback to notify when `LAUNCHING` API is responded.
     */
    public void start(@Nullable final GamebaseDataCallback<LaunchingInfo> callback) {
        Logger.d(TAG, "start()");

        GamebaseDataCallback<LaunchingInfo> internalCallback = (launchingInfo, exception) -> deliverLaunchingInfo(callback, launchingInfo, exception);

        // Both paths end in deliverLaunchingInfo, which starts polling if needed before the caller
        // is told.
        if (isUpdateRequired()) {
            // Launching info needs to be updated
            updateLaunchingInfo(internalCallback);
        } else {
            // STATUS API is used first
            requestLaunchingStatus((status, exception) -> deliverCachedInfo(internalCallback, status, exception));
        }
    }

    /**
     * Resets the last update time, so that a stored launching info is treated as outdated
     * and {@link #start} calls {@link #updateLaunchingInfo(GamebaseDataCallback)}.
     */
    public void invalidateLastUpdate() {
        // With the time at 0, the age equals the current epoch time, so any realistic refresh
        // interval is exceeded.
        lastUpdateTime = 0;
    }

    /**
     * Asynchronously fetch the latest Launching information from the server and update its local one.
     *
     * @param callback The callback to notify when {@link #updateLaunchingInfo(GamebaseDataCallback)} responds.
     */
    public void updateLaunchingInfo(@Nullable final GamebaseDataCallback<LaunchingInfo> callback) {
        Logger.d(TAG, "updateLaunchingInfo()");

        // Set GamebaseDataCallback
        final GamebaseDataCallback<LaunchingInfo> internalHandler = (response, exception) -> handleInfoResponse(callback, response, exception);

        client.requestLaunchingInfo(internalHandler);
    }

    /**
     * Returns the last stored LaunchingInfo.
     */
    public LaunchingInfo getLaunchingInfo() {
        return launchingInfo;
    }

    /**
     * Asynchronously fetch the latest Launching status from the server.
     *
     * @param callback The callback to notify when {@link #requestLaunchingStatus(GamebaseDataCallback)} responds.
     */
    public void requestLaunchingStatus(@Nullable GamebaseDataCallback<LaunchingStatus> callback) {
        Logger.d(TAG, "requestGetLaunchingStatus()");

        // Set GamebaseDataCallback
        final GamebaseDataCallback<LaunchingStatus> internalHandler = (response, exception) -> handleStatusResponse(callback, response, exception);

        client.requestLaunchingStatus(internalHandler);
    }

    /**
     * Check if additional launching info refresh is required.
     *
     * @return {@code true} if it is required.
     */
    public boolean isUpdateRequired() {
        // With no stored info an update is always required, whatever the time.
        if (launchingInfo == null) {
            return true;
        }

        long timeDeltaMillis = System.currentTimeMillis() - lastUpdateTime;
        // Example: with an interval of 60000, info last updated 61000 ms ago gives true, and
        // exactly 60000 ms gives false.
        return timeDeltaMillis > refreshIntervalMillis;
    }

    private void handleStatusResponse(GamebaseDataCallback<LaunchingStatus> callback, LaunchingStatus status, GamebaseException exception) {
        if (exception == null && launchingInfo != null) {
            // Only a successful reply changes state, and only once info is stored to compare
            // against. Failures go straight to the callback.
            handleStatusChange(status);
        }
        if (callback != null) {
            callback.onCallback(status, exception);
        }
    }

    private void handleStatusChange(@NonNull final LaunchingStatus status) {
        Logger.d(TAG, "onGetLaunchingStatus()");

        // Compared by status code only. A status with the same code but other fields does not
        // trigger a new fetch.
        final int curStatusCode = launchingInfo.getStatus().getCode();

        // Any successful status check counts as fresh, so start keeps using the cached info until
        // the refresh interval passes again.
        lastUpdateTime = System.currentTimeMillis();

        if (curStatusCode != status.getCode()) {
            // If the status has changed, update immediately
            // and notify the client.
            updateLaunchingInfo(null);
            // The fetch is asynchronous, so the listener hears of the new status before the new
            // info has arrived.
            statusListener.onUpdate(status);
        }
    }

    private void deliverCachedInfo(GamebaseDataCallback<LaunchingInfo> dataCallback, LaunchingStatus launchingStatus, GamebaseException exception) {
        // Passes the stored info, not the status. On a status error the exception comes together
        // with whatever info was stored.
        dataCallback.onCallback(launchingInfo, exception);
    }

    private void handleInfoResponse(GamebaseDataCallback<LaunchingInfo> callback, LaunchingInfo info, GamebaseException exception) {
        if (exception == null) {
            // Stores only on success. A failed fetch keeps the previous info and update time.
            storeLaunchingInfo(info);
        }

        if (callback != null) {
            callback.onCallback(info, exception);
        }
    }

    private void storeLaunchingInfo(@NonNull final LaunchingInfo info) {
        Logger.d(TAG, "onUpdateLaunchingInfo()");

        if (infoListener != null) {
            // The listener runs before the field is replaced, so getLaunchingInfo() called inside
            // it still returns the previous info.
            infoListener.onLaunchingInfoUpdate(info);
        }

        // Store current launching info and update time
        launchingInfo = info;
        lastUpdateTime = System.currentTimeMillis();
    }

    private void deliverLaunchingInfo(GamebaseDataCallback<LaunchingInfo> callback, LaunchingInfo launchingInfo, GamebaseException exception) {
        // Polling starts on the first delivery, even when that request failed.
        if (!scheduler.isScheduled()) {
            scheduler.startSchedule();
        }
        if (callback != null) {
            callback.onCallback(launchingInfo, exception);
        }
    }

    @Override
    public void onUpdate(LaunchingStatus status) {
        // Polls that arrive before any info is stored are dropped, because there is no code to
        // compare against.
        if (launchingInfo == null) {
            // No launching info stored yet
            return;
        }

        handleStatusChange(status);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        Logger.d(TAG, "finalize()");
    }

    /**
     * Stop data polling.
     */
    public void stop() {
        Logger.d(TAG, "stop()");
        // Only polling stops. Stored info and update time are kept, and start starts polling
        // again.
        scheduler.stopSchedule();
    }

    private static final String TAG = "LaunchingManager";

    private final LaunchingClient client = new LaunchingClient();
    private LaunchingStatusUpdateListener statusListener;
    private final LaunchingScheduler scheduler;
    private LaunchingInfoUpdateListener infoListener;
    /**
     * Stays 0 until the first store or status check, and 0 makes the stored info look outdated.
     */
    private long lastUpdateTime;
    private final long refreshIntervalMillis;
    /**
     * Null until the first successful info fetch.
     */
    private LaunchingInfo launchingInfo;
}

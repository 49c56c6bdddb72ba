/*
 * Polls the launching status at a fixed rate on a caller-supplied executor and passes each
 * successfully fetched status to one listener; failed polls are dropped and polling goes on. The
 * only mutable state is scheduledTask: startSchedule sets it and does nothing when it is already
 * set, and stopSchedule cancels and clears it, so start and stop can each be called repeatedly
 * without harm to that state.
 */
package com.pridalio.android.gamebase.launchingclient;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.launching.data.LaunchingStatus;
import com.pridalio.android.gamebase.launching.listeners.LaunchingStatusUpdateListener;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * @cond HIDDEN
 * @~english @brief A scheduler for status polling.
 * @~korean @brief 플랫폼 상태 폴링 스케줄러.
 * @endcond
 */
public final class LaunchingScheduler {

    public LaunchingScheduler(@NonNull final LaunchingClient client, @NonNull final ScheduledExecutorService executor, final long interval) {
        this.client = client;
        this.executor = executor;
        // Used as both initial delay and period, in milliseconds: with 30000 the first poll runs
        // 30 seconds after startSchedule, then every 30 seconds after that.
        this.periodMillis = interval;
    }

    /**
     * May be null or be set after polling has started; each response reads the current value when
     * it arrives.
     */
    public void setListener(final LaunchingStatusUpdateListener listener) {
        this.listener = listener;
    }

    public boolean isScheduled() {
        // Cleared only by stopSchedule, so a task that ended on its own still counts as
        // scheduled.
        return scheduledTask != null;
    }

    /**
     * Start polling.
     */
    public void startSchedule() {
        Logger.d(TAG, "startSchedule()");

        if (isScheduled()) {
            // Already scheduled
            return;
        }

        // If a poll throws, the executor suppresses all later runs of this task, yet the future
        // remains set.
        scheduledTask = executor.scheduleAtFixedRate(this::pollLaunchingStatus,
                                                     periodMillis,
                                                     periodMillis,
                                                     TimeUnit.MILLISECONDS);
    }

    /**
     * Stop polling.
     */
    public void stopSchedule() {
        Logger.d(TAG, "stopSchedule()");

        if (scheduledTask != null) {
            // Passing false lets a poll that is already running finish; a status request it
            // already sent is not withdrawn, so its response can still reach the listener.
            scheduledTask.cancel(false);
            scheduledTask = null;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        Logger.d(TAG, "finalize()");
    }

    //----------------------------------------------------------------------------
    // Response handling
    //----------------------------------------------------------------------------

    private void pollLaunchingStatus() {
        Logger.d(TAG, "requestGetLaunchingStatus()");
        // Each poll only sends a request; the status arrives through onStatusResponse, not as a
        // return value.
        client.requestLaunchingStatus(this::onStatusResponse);
    }

    private void onStatusResponse(LaunchingStatus status, GamebaseException exception) {
        // Errors are ignored, so the listener only ever sees statuses from successful replies.
        if (exception == null) {
            notifyListener(status);
        }
    }

    private void notifyListener(LaunchingStatus status) {
        if (listener != null) {
            listener.onUpdate(status);
        }
    }

    private static final String TAG = "LaunchingScheduler";

    // Collaborators
    private final LaunchingClient client;
    private final ScheduledExecutorService executor;
    private LaunchingStatusUpdateListener listener;

    // Settings
    private final long periodMillis;

    // State
    private ScheduledFuture scheduledTask;
}

/*
 * Listener for launching status changes. Unlike the other two launching listeners, it does not
 * extend LaunchingListener.
 */
package com.pridalio.android.gamebase.launching.listeners;

import com.pridalio.android.gamebase.launching.data.LaunchingStatus;

/**
 * Told of a launching status that differs from the stored one (or of each polled status, for the
 * manager itself).
 */
public interface LaunchingStatusUpdateListener {
    void onUpdate(LaunchingStatus status);
}

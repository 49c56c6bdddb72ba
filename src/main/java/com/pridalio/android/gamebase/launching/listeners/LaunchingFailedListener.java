/*
 * Launching sub-listener told why a launching request failed, given the GamebaseException.
 */
package com.pridalio.android.gamebase.launching.listeners;

import com.pridalio.android.gamebase.base.GamebaseException;

/**
 * Told when a launching request fails.
 */
public interface LaunchingFailedListener extends LaunchingListener {
    void onGetLaunchingFailed(GamebaseException exception);
}

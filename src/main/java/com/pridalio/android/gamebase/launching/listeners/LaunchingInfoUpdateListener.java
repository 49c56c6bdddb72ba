/*
 * Launching sub-listener told each newly fetched LaunchingInfo, which is never null.
 */
package com.pridalio.android.gamebase.launching.listeners;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.launching.data.LaunchingInfo;

/**
 * Told of each newly fetched launching info.
 */
public interface LaunchingInfoUpdateListener extends LaunchingListener {
    void onLaunchingInfoUpdate(@NonNull LaunchingInfo launchingInfo);
}

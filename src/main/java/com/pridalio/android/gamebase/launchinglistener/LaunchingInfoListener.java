package com.pridalio.android.gamebase.launchinglistener;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.launching.listeners.LaunchingInfoUpdateListener;

/**
 * <p>
 * LaunchingInfoListener is a callback class. Implementations of this class will receive notifications when {@link LaunchingInfo} is updated.
 */
public abstract class LaunchingInfoListener implements LaunchingInfoUpdateListener {
    /**
     * Perform any initial setup.
     */
    public void init() {
    }

    /**
     * This method is being called when the launching info is updated.
     *
     * @param launchingInfo The updated launching info
     */
    @Override
    public abstract void onLaunchingInfoUpdate(@NonNull final LaunchingInfo launchingInfo);
}

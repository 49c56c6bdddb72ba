package com.pridalio.android.gamebase.internal.listeners;

/**
 * Told the results of GamebaseSystemInfo changes, such as a
 * {@link GamebaseSystemInfoStoreCodeChangedResult} or a {@link GamebaseSystemInfoWrongChangedStoreCode}.
 */
public interface SystemInfoListener {
    <T> void onSystemInfoUpdated(T result);
}

package com.pridalio.android.gamebase.base.debugmode;

/**
 * Told when the SDK debug-log flag changes.
 */
public interface EnableLogListener {
    void onEnableLogChanged(boolean enableLog);
}

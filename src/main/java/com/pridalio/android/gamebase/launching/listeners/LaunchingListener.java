package com.pridalio.android.gamebase.launching.listeners;

/**
 * Marker for everything Launching.addListener keeps; Launching notifies each by its sub-type.
 */
public interface LaunchingListener {
}

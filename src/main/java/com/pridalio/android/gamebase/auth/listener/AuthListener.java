package com.pridalio.android.gamebase.auth.listener;

/**
 * Marker for everything GamebaseAuthManager keeps in its listener set.
 */
public interface AuthListener {
}

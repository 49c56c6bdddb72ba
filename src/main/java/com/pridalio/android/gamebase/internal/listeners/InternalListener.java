package com.pridalio.android.gamebase.internal.listeners;

/**
 * Marks the listeners Heartbeat keeps; each sub-interface says what it is told.
 */
public interface InternalListener {
}

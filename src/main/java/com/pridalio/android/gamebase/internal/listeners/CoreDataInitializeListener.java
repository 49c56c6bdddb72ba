package com.pridalio.android.gamebase.internal.listeners;

/**
 * Told the outcome of the core's initialization (a {@link GamebaseCoreDataInitializeResult}).
 */
public interface CoreDataInitializeListener {
    <T> void onCoreDataInitialized(T data);
}

/*
 * The callback a game registers to receive SDK events, each as a GamebaseEventMessage whose
 * category says how to read its JSON data.
 */
package com.pridalio.android.gamebase.event;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.event.data.GamebaseEventMessage;

/**
 * Receives the SDK's events on the main thread (see GamebaseEventHandlerManager).
 */
public interface GamebaseEventHandler {
    void onReceive(@NonNull GamebaseEventMessage message);
}

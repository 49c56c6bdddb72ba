/*
 * Callback for every server push from the game server, delivered as a ServerPushData.
 */
package com.pridalio.android.gamebase.internal.listeners;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.serverpush.ServerPushData;

/**
 * Told every server push the game server sends.
 */
public interface ServerPushListener {
    void onServerPush(@NonNull ServerPushData serverPushData);
}

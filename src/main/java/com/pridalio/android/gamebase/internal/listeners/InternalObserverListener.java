/*
 * Lets internal components hear each observer change as an ObserverData, whose type tells
 * launching, network and heartbeat events apart.
 */
package com.pridalio.android.gamebase.internal.listeners;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.observer.ObserverData;

/**
 * Told each observer event (launching, network, heartbeat).
 */
public interface InternalObserverListener extends InternalListener {
    void onUpdate(@NonNull ObserverData observerData);
}

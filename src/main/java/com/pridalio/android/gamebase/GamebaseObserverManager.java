/*
 * A process-wide singleton, created by the holder class on the first getInstance. notifyObservers
 * is the single fan-out point: it runs every observer in the set, then posts one event message to
 * GamebaseEventHandlerManager. Handlers therefore hear each change only after every observer has
 * run.
 */
package com.pridalio.android.gamebase;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.resource.TextUtil;
import com.pridalio.android.gamebase.event.GamebaseEventHandlerManager;
import com.pridalio.android.gamebase.event.data.GamebaseEventMessage;
import com.pridalio.android.gamebase.internal.listeners.InternalObserverListener;
import com.pridalio.android.gamebase.observer.ObserverData;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Keeps the observers and hands each launching, network and heartbeat change to all of them, on
 * the caller's thread. One observer that throws does not stop the rest. The game's event handlers
 * then get it as a message of category "observer" + type ("observerHeartbeat") with the data's JSON.
 */
public final class GamebaseObserverManager {
    private static final String TAG = "GamebaseObserverManager";

    private static class InstanceHolder {
        private static final GamebaseObserverManager INSTANCE = new GamebaseObserverManager();
    }

    public static GamebaseObserverManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * A copy-on-write set, so adding the same listener twice keeps one entry. Adding or removing
     * during notifyObservers does not disturb a loop that is already running, because the loop
     * iterates over a snapshot.
     */
    private final Set<InternalObserverListener> observers = new CopyOnWriteArraySet<>();

    private GamebaseObserverManager() {
    }

    public void addObserver(@NonNull InternalObserverListener observer) {
        observers.add(observer);
    }

    public void removeObserver(@NonNull InternalObserverListener observer) {
        observers.remove(observer);
    }

    public void notifyObservers(@NonNull ObserverData observerData) {
        for (InternalObserverListener observer : observers) {
            try {
                // Only Exception is caught. An Error thrown by an observer escapes, which skips
                // the remaining observers and the event message.
                observer.onUpdate(observerData);
            } catch (Exception e) {
                Logger.w(TAG, "Observer failed on " + observerData.getType() + ": " + e.getMessage());
            }
        }
        // The message is sent even when no observer is registered.
        GamebaseEventHandlerManager.notifyAllHandlers(new GamebaseEventMessage(
                "observer" + TextUtil.capitalize(observerData.getType()), observerData.toJsonString()));
    }
}

/*
 * Keeps one process-wide list of event handlers and broadcasts each event message to all of them.
 * Delivery runs in a named coroutine on GlobalJobScope and switches to the main dispatcher for
 * each handler. Handlers are therefore called one after another, in list order, on the main
 * thread, after notifyAllHandlers has already returned.
 */
package com.pridalio.android.gamebase.event

import com.pridalio.android.gamebase.base.resource.GlobalJobScope
import com.pridalio.android.gamebase.event.data.GamebaseEventMessage

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.CopyOnWriteArrayList

object GamebaseEventHandlerManager {
    // Copy-on-write: notifyAllHandlers iterates on a worker thread while the game adds or removes
    // handlers on the main thread.
    private val handlers = CopyOnWriteArrayList<GamebaseEventHandler>()

    @JvmStatic
    fun removeHandler(handler: GamebaseEventHandler) {
        handlers.remove(handler)
    }

    @JvmStatic
    fun addHandler(handler: GamebaseEventHandler) {
        handlers.add(handler)
    }

    @JvmStatic
    fun clearHandlers() {
        // Removing every element the list holds empties it in one write.
        handlers.removeAll(handlers)
    }

    @JvmStatic
    fun notifyAllHandlers(message: GamebaseEventMessage) {
        GlobalJobScope.launchNamed("GamebaseEventHandlerManager.notify") {
            // forEach walks the snapshot taken when iteration starts, so handlers added or removed
            // during delivery do not change this message's recipients.
            handlers.forEach {
                withContext(Dispatchers.Main) {
                    it.onReceive(message)
                }
            }
        }
    }
}

/*
 * Stand-in for com.facebook.internal.CallbackManagerImpl of the Facebook Android SDK (an AAR that
 * cannot be had here): the callbacks of one CallbackManager, by request code.
 */
package com.facebook.internal;

import android.content.Intent;

import com.facebook.CallbackManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CallbackManagerImpl implements CallbackManager {
    private final Map<Integer, Callback> callbacks = new ConcurrentHashMap<>();

    public interface Callback {
        boolean onActivityResult(int resultCode, Intent data);
    }

    public void registerCallback(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    /**
     * False for a request code nobody registered.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Unlike the SDK's, there is no fallback to static callbacks when no instance callback
        // matches.
        Callback callback = callbacks.get(requestCode);
        return callback != null && callback.onActivityResult(resultCode, data);
    }
}

package com.pridalio.android.gamebase.base;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the handlers the SDK parts register, so they live as long as the process.
 */
public final class HandlerRegistry {
    private static final List<Object> handlers = new CopyOnWriteArrayList<Object>();

    private HandlerRegistry() {
    }

    public static void register(@NonNull Object handler) {
        handlers.add(handler);
    }
}

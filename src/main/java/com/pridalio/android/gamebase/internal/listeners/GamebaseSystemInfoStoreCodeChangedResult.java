/*
 * Records an accepted store code change as an immutable pair of the previous code and the new one,
 * delivered through SystemInfoListener.
 */
package com.pridalio.android.gamebase.internal.listeners;

import androidx.annotation.Nullable;

/**
 * An accepted store code change: the previous code and the new one.
 */
public final class GamebaseSystemInfoStoreCodeChangedResult {
    private final String oldStoreCode;
    private final String newStoreCode;

    public GamebaseSystemInfoStoreCodeChangedResult(@Nullable String oldStoreCode, @Nullable String newStoreCode) {
        this.oldStoreCode = oldStoreCode;
        this.newStoreCode = newStoreCode;
    }
}

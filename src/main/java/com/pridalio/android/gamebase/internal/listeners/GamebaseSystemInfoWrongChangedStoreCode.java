/*
 * Records a refused store code change as an immutable pair, delivered through SystemInfoListener,
 * so listeners can see what was asked for and what stayed.
 */
package com.pridalio.android.gamebase.internal.listeners;

import androidx.annotation.Nullable;

/**
 * A store code change that was refused: the code kept and the one asked for.
 */
public final class GamebaseSystemInfoWrongChangedStoreCode {
    /**
     * The code still in effect after the refusal.
     */
    private final String currStoreCode;
    private final String newStoreCode;

    public GamebaseSystemInfoWrongChangedStoreCode(@Nullable String currStoreCode, @Nullable String newStoreCode) {
        this.currStoreCode = currStoreCode;
        this.newStoreCode = newStoreCode;
    }

    @Nullable
    public String getCurrStoreCode() {
        return currStoreCode;
    }

    @Nullable
    public String getNewStoreCode() {
        return newStoreCode;
    }
}

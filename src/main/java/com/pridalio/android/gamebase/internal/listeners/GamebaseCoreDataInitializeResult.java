/*
 * Pairs the configuration an initialization used with its outcome, so a CoreDataInitializeListener
 * gets both in one immutable object.
 */
package com.pridalio.android.gamebase.internal.listeners;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.GamebaseConfiguration;
import com.pridalio.android.gamebase.base.GamebaseException;

/**
 * The configuration an initialization ran with and its error, null on success.
 */
public final class GamebaseCoreDataInitializeResult {
    private final GamebaseConfiguration configuration;
    /**
     * A null value is the only success signal, because the result has no separate flag, so callers
     * test getGbException() == null.
     */
    private final GamebaseException gbException;

    public GamebaseCoreDataInitializeResult(@NonNull GamebaseConfiguration configuration,
                                            @Nullable GamebaseException gbException) {
        this.configuration = configuration;
        this.gbException = gbException;
    }

    @NonNull
    public GamebaseConfiguration getConfiguration() {
        return configuration;
    }

    @Nullable
    public GamebaseException getGbException() {
        return gbException;
    }
}

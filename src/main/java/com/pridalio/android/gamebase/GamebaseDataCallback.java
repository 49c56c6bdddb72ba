/*
 * Generic result callback: onCallback gets the data when the call worked, or null data and the
 * exception when it failed.
 */
package com.pridalio.android.gamebase;

import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.GamebaseException;

/**
 * Callback for an API that returns data, or null with the exception that stopped it.
 */
public interface GamebaseDataCallback<T> {
    void onCallback(@Nullable T data, @Nullable GamebaseException exception);
}

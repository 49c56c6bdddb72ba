/*
 * Single-method callback for calls that give no data, so lambdas can implement it; test its
 * argument with Gamebase.isSuccess.
 */
package com.pridalio.android.gamebase;

import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.GamebaseException;

/**
 * Callback for an API that ends with a result code only: null or a success error means success.
 */
public interface GamebaseCallback {
    void onCallback(@Nullable GamebaseException exception);
}

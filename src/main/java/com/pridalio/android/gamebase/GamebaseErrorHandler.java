package com.pridalio.android.gamebase;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.log.Logger;

/**
 * Logs errors that end a withdraw or mapping call, before they reach the game.
 */
final class GamebaseErrorHandler {
    private static final String TAG = "GamebaseErrorHandler";

    private GamebaseErrorHandler() {
    }

    static void handleError(@NonNull GamebaseException exception) {
        Logger.w(TAG, "Error " + exception.getCode() + " in " + exception.getDomain() + ": " + exception.getMessage());
    }
}

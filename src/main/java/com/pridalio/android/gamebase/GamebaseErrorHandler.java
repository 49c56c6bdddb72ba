/*
 * A static helper with a private constructor, so it is never instantiated. Each call first logs
 * one warning line with the exception's code, domain and message. Only the invalid-token code goes
 * further: logout runs, then the event handlers get the loggedOut message, then the internal
 * report records it, in that order.
 */
package com.pridalio.android.gamebase;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.event.GamebaseEventHandlerManager;
import com.pridalio.android.gamebase.event.data.GamebaseEventLoggedOutData;
import com.pridalio.android.gamebase.event.data.GamebaseEventMessage;

/**
 * Handles errors that no single caller owns: an invalid Gamebase token ends the session locally
 * and tells the game's event handlers and the internal report; every other error is logged.
 */
final class GamebaseErrorHandler {
    private static final String TAG = "GamebaseErrorHandler";

    private GamebaseErrorHandler() {
    }

    static void handleError(@NonNull GamebaseException exception) {
        Logger.w(TAG, "Error " + exception.getCode() + " in " + exception.getDomain() + ": " + exception.getMessage());
        if (exception.getCode() != GamebaseError.AUTH_INVALID_GAMEBASE_TOKEN) {
            return;
        }
        // Logout is called with null for both arguments. The exception's message then becomes the
        // data of the loggedOut event.
        GamebaseAuthManager.getInstance().performLogout(null, null);
        GamebaseEventLoggedOutData data = new GamebaseEventLoggedOutData(exception.getMessage());
        GamebaseEventHandlerManager.notifyAllHandlers(new GamebaseEventMessage("loggedOut", data.toJsonString()));
        // The report is looked up on each call and may be null. When it is null, only the event
        // goes out.
        GamebaseInternalReport report = GamebaseCore.getInstance().getGamebaseInternalReport();
        if (report != null) {
            report.logLoggedOut(data);
        }
    }
}

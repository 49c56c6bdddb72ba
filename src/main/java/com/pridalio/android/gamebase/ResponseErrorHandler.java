package com.pridalio.android.gamebase;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.protocol.ProtocolResponse;

/**
 * Handles answers that no single caller owns, such as -4010003 (the Gamebase token is no longer
 * valid): it logs the mapped error.
 */
final class ResponseErrorHandler {
    private static final String TAG = "ResponseErrorHandler";

    private ResponseErrorHandler() {
    }

    static void handle(@NonNull ProtocolResponse response) {
        int code = GamebaseError.newClientErrorCode(response.getErrorCode(), "");
        Logger.w(TAG, "Server error " + response.getErrorCode() + " (" + GamebaseError.newErrorMessage(code)
                + "): " + response.getErrorMessage());
    }
}

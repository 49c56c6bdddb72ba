/*
 * A static helper with a private constructor. handle turns the response into a GamebaseException
 * whose domain is this class's name, with an empty second argument, and passes it on. In
 * GamebaseErrorHandler every such error is logged, and only the invalid-token code leads to
 * logout.
 */
package com.pridalio.android.gamebase;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.protocol.ProtocolResponse;

/**
 * Handles answers that no single caller owns, such as -4010003 (the Gamebase token is no longer
 * valid): it maps the answer to its client error and hands it to GamebaseErrorHandler.
 */
final class ResponseErrorHandler {
    private ResponseErrorHandler() {
    }

    static void handle(@NonNull ProtocolResponse response) {
        GamebaseErrorHandler.handleError(response.toGamebaseException(ResponseErrorHandler.class.getName(), ""));
    }
}

/*
 * Turns the trace error of a protocol response, which is a nested map, into a chain of
 * GamebaseException causes and attaches that chain to the exception the response builds.
 * parseException recurses once per nested "traceError" map, so the chain is as deep as the maps
 * are nested.
 */
package com.pridalio.android.gamebase.auth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.protocol.ProtocolResponse;

import java.util.Map;

public final class AuthErrorManager {
    public static final String TAG = "AuthErrorManager";

    /**
     * Code given to a trace entry that has a message or a nested trace but no "resultCode". It is
     * public and non-final, so any caller can change it.
     */
    public static int unknownResultCode = -1;

    @NonNull
    public static GamebaseException createError(@NonNull String throwPoint,
                                                @NonNull String resultMessage, @NonNull ProtocolResponse errorInfo) {
        return errorInfo.createException(throwPoint, resultMessage, parseException(errorInfo.getTraceError()));
    }

    @Nullable
    private static GamebaseException parseException(@Nullable Map<String, Object> parameterMap) {
        if (parameterMap == null) {
            return null;
        }

        final String throwPoint = (String) parameterMap.get("throwPoint");
        final Integer resultCode = (Integer) parameterMap.get("resultCode");
        final String resultMessage = (String) parameterMap.get("resultMessage");
        final Map<String, Object> traceError = (Map<String, Object>) parameterMap.get("traceError");

        // A map holding only "throwPoint", or nothing, gives null, and this ends the recursion.
        // Example: {"resultCode": 5, "traceError": {"resultMessage": "x"}} gives code 5 with one
        // cause whose code is unknownResultCode.
        if (resultCode == null && resultMessage == null && traceError == null) {
            return null;
        }

        final int codeValue = resultCode == null ? unknownResultCode : resultCode;
        final GamebaseException traceErrorException = parseException(traceError);
        return traceErrorException != null ?
                new GamebaseException(throwPoint, codeValue, resultMessage, traceErrorException) :
                new GamebaseException(throwPoint, codeValue, resultMessage);
    }
}

/*
 * Holds the launching status code and message, read from JSON.
 */
package com.pridalio.android.gamebase.launching.data;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * The launching status: a code (playable or not, see GamebaseCore.isPlayable) and its message.
 */
public class LaunchingStatus extends ValueObject {
    /**
     * Reads as 0 when the answer carries no code, because the field is a primitive.
     */
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}

package com.pridalio.android.gamebase.base;

/**
 * A feature or adapter module that is not available.
 */
public class NotSupportedException extends Exception {
    public NotSupportedException(String message) {
        super(message);
    }

    public NotSupportedException(String message, Throwable cause) {
        super(message, cause);
    }
}

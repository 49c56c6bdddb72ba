package com.pridalio.android.gamebase.base;

/**
 * An adapter module (for example a push adapter) that could not be created or set up.
 */
public class AdapterException extends Exception {
    public AdapterException(String message, Throwable cause) {
        super(message, cause);
    }
}

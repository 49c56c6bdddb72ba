package com.pridalio.android.gamebase.base;

/**
 * Argument checks that throw IllegalArgumentException naming the argument.
 */
public final class Preconditions {
    private Preconditions() {
    }

    public static void checkNotNullOrEmpty(String value, String name) {
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException(name + " is null or empty.");
        }
    }

    public static void checkNotNull(Object value, String name) {
        if (value == null) {
            throw new IllegalArgumentException(name + " is null.");
        }
    }
}

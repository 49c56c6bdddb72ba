package com.pridalio.android.gamebase.base;

import androidx.annotation.Nullable;

/**
 * Argument checks that return the error instead of throwing it.
 */
public final class ParameterValidator {
    private static final String DOMAIN = ParameterValidator.class.getName();

    private ParameterValidator() {
    }

    /**
     * @return null when value is set, else an INVALID_PARAMETER error naming the parameter
     */
    @Nullable
    public static GamebaseException validateNotNull(@Nullable Object value, String name) {
        if (value != null) {
            return null;
        }
        return GamebaseError.newErrorWithAppendMessage(DOMAIN, GamebaseError.INVALID_PARAMETER, name + " is null");
    }
}

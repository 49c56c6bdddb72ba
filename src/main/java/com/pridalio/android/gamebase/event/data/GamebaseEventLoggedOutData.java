/*
 * Carries the logged-out reason as one immutable public field, set once by the constructor.
 */
package com.pridalio.android.gamebase.event.data;

import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * The data of a logged-out event: the message telling why the user was logged out.
 */
public final class GamebaseEventLoggedOutData extends ValueObject {
    /**
     * May be null, because the constructor accepts a missing message.
     */
    public final String message;

    public GamebaseEventLoggedOutData(@Nullable String message) {
        this.message = message;
    }
}

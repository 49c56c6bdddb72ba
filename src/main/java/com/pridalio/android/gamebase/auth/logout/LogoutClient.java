/*
 * Declares one call that takes the member's user id and token, and one listener with a bodiless
 * success and an exception-carrying failure.
 */
package com.pridalio.android.gamebase.auth.logout;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.GamebaseException;

/**
 * Expires the Gamebase token at the gateway. Listeners are called on the transport's thread.
 */
public interface LogoutClient {
    void logout(@NonNull String userId, @NonNull String token, @NonNull LogoutListener listener);

    interface LogoutListener {
        void onSuccess();

        void onFailure(GamebaseException exception);
    }
}

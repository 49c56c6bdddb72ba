package com.pridalio.android.gamebase.auth.withdraw;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.GamebaseException;

/**
 * Withdraws the member at once. Listeners are called on the transport's thread.
 */
public interface WithdrawClient {
    void withdraw(@NonNull String userId, @NonNull String token, @NonNull WithdrawListener listener);

    interface WithdrawListener {
        void onSuccess();

        void onFailure(GamebaseException exception);
    }
}

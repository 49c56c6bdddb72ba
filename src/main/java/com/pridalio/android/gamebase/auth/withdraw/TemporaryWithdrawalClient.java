/*
 * Declares the two calls of a delayed withdrawal, each taking the member's user id and token. A
 * request succeeds with the end of the grace period in a TemporaryWithdrawalInfo, a cancel
 * succeeds with nothing, and failures carry only the exception.
 */
package com.pridalio.android.gamebase.auth.withdraw;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.auth.data.TemporaryWithdrawalInfo;
import com.pridalio.android.gamebase.base.GamebaseException;

/**
 * Requests a withdrawal that takes effect after a grace period, or cancels one. Listeners are
 * called on the transport's thread.
 */
public interface TemporaryWithdrawalClient {
    void requestTemporaryWithdrawal(@NonNull String userId, @NonNull String token, @NonNull RequestListener listener);

    void cancelTemporaryWithdrawal(@NonNull String userId, @NonNull String token, @NonNull CancelListener listener);

    interface RequestListener {
        void onSuccess(@NonNull TemporaryWithdrawalInfo temporaryWithdrawalInfo);

        void onFailure(GamebaseException exception);
    }

    interface CancelListener {
        void onSuccess();

        void onFailure(GamebaseException exception);
    }
}

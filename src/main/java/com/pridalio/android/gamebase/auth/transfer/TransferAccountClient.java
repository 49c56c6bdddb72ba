/*
 * Declares four gateway calls, each reporting to its own listener. The three that act on the
 * logged-in member take its user id and token and answer with a TransferAccountInfo.
 * transferAccount instead takes the transfer id and password plus an IdP configuration and
 * credential, and answers with an AuthToken, as a login does.
 */
package com.pridalio.android.gamebase.auth.transfer;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountInfo;
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountRenewConfiguration;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration;
import com.pridalio.android.gamebase.base.auth.ProviderCredential;

/**
 * Transfer accounts: issue, query and renew one for the logged-in member, and log in on another
 * device with its id and password. Listeners are called on the transport's thread.
 */
public interface TransferAccountClient {
    void askTransferAccount(String userId, String token, @NonNull AskListener listener);

    void queryTransferAccount(String userId, String token, @NonNull QueryListener listener);

    /**
     * The configuration carries the renewal mode and target, and for a manual renewal the id and
     * password to set.
     */
    void renewTransferAccount(String userId, String token, @NonNull TransferAccountRenewConfiguration configuration,
                              @NonNull RenewListener listener);

    void transferAccount(String id, String password, @NonNull AuthProviderConfiguration configuration,
                         @NonNull ProviderCredential credential, @NonNull AskWithListener listener);

    /**
     * AskListener, QueryListener and RenewListener share one shape but stay separate types, so one
     * call's listener cannot be passed to another call.
     */
    interface AskListener {
        void onSuccess(TransferAccountInfo transferAccountInfo);

        void onFailure(TransferAccountInfo transferAccountInfo, GamebaseException exception);
    }

    interface QueryListener {
        void onSuccess(TransferAccountInfo transferAccountInfo);

        void onFailure(TransferAccountInfo transferAccountInfo, GamebaseException exception);
    }

    interface RenewListener {
        void onSuccess(TransferAccountInfo transferAccountInfo);

        void onFailure(TransferAccountInfo transferAccountInfo, GamebaseException exception);
    }

    /**
     * Failure has an AuthToken slot, which TransferAccountClientImpl always fills with null.
     */
    interface AskWithListener {
        void onSuccess(AuthToken authToken);

        void onFailure(AuthToken authToken, GamebaseException exception);
    }
}

/*
 * Declares the two gateway login calls and the listener each one reports to. Both listeners have
 * an AuthToken slot on failure, but LoginClientImpl always passes null there, so no member data
 * comes with a failed login.
 */
package com.pridalio.android.gamebase.auth.login;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration;
import com.pridalio.android.gamebase.base.auth.ProviderCredential;

import java.util.Map;

/**
 * Gateway logins: with a stored Gamebase token (tokenLogin) or with an IdP credential (idPLogin).
 * Listeners are called on the transport's thread.
 */
public interface LoginClient {
    /**
     * Only this call reports to a LoginListener, whose failure flags tell the caller which stored
     * values to drop.
     */
    void loginWithToken(@NonNull String providerName, @Nullable String gamebaseAccessToken, @NonNull String token,
                        @Nullable Map<String, Object> extraParams, @NonNull LoginListener listener);

    /**
     * Reports to LoginWithCredentialListener, which has no clearing flags because no stored token
     * is sent on this path.
     */
    void loginWithCredential(@NonNull AuthProviderConfiguration configuration, @NonNull ProviderCredential credential,
                             @NonNull LoginWithCredentialListener listener);

    interface LoginListener {
        void onSuccess(AuthToken authToken);

        /**
         * The flags tell the caller whether the stored token, and the last provider with it, are
         * no longer worth a retry.
         */
        void onFailure(AuthToken authToken, GamebaseException exception,
                       boolean shouldClearAuthToken, boolean shouldResetLastLoggedInProvider);
    }

    /**
     * Same shape as LoginListener without the two flags.
     */
    interface LoginWithCredentialListener {
        void onSuccess(AuthToken authToken);

        void onFailure(AuthToken authToken, GamebaseException exception);
    }
}

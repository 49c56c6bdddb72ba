/*
 * The contract for the IdP-mapping calls on the member identified by userId and token. Each call
 * reports through a listener whose success and failure methods both take an AuthToken, so a
 * failure can carry a token alongside the exception. The forcible variants add a
 * forcingMappingKey. The ticket variant takes the IdP code and access token directly instead of a
 * ProviderCredential.
 */
package com.pridalio.android.gamebase.auth.addmapping;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration;
import com.pridalio.android.gamebase.base.auth.ProviderCredential;

/**
 * Maps an IdP onto the logged-in member (also forcibly, with the key of a 3302 failure's ticket)
 * and removes a mapping. Listeners are called on the transport's thread.
 */
public interface AddMappingClient {
    void addMapping(String userId, String token, @NonNull AuthProviderConfiguration configuration,
                    @NonNull ProviderCredential credential, @NonNull AddMappingListener listener);

    void addMappingForcibly(String userId, String token, String forcingMappingKey,
                            @NonNull AuthProviderConfiguration configuration, @NonNull ProviderCredential credential,
                            @NonNull AddMappingListener listener);

    /**
     * The ticket names the IdP and its access token; the configuration of that IdP gives the
     * client id the gateway checks the token with.
     */
    void addMappingForciblyWithTicket(String userId, String token, String forcingMappingKey,
                                      @NonNull AuthProviderConfiguration configuration, String idPCode, String idPAccessToken,
                                      @NonNull AddMappingListener listener);

    /**
     * Removal names the IdP by providerName alone, with no credential or configuration.
     */
    void removeMapping(String providerName, String userId, String token, @NonNull RemoveMappingListener listener);

    interface AddMappingListener {
        void onSuccess(AuthToken authToken);

        void onFailure(AuthToken authToken, GamebaseException exception);
    }

    /**
     * Has the same shape as AddMappingListener but is a separate type, so one class can implement
     * both and tell add results from remove results.
     */
    interface RemoveMappingListener {
        void onSuccess(AuthToken authToken);

        void onFailure(AuthToken authToken, GamebaseException exception);
    }
}

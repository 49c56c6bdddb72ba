package com.pridalio.android.gamebase.base.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.GamebaseException;

/**
 * One IdP adapter (guest, or one found as auth.&lt;name&gt;.AuthProviderFactory). AuthProviderManager
 * creates and initializes it once per provider name and drives login, logout and withdrawal.
 */
public interface AuthProvider {
    void initialize(Context context, AuthProviderConfiguration configuration);

    /**
     * Null when initialize succeeded; the manager skips a provider that reports an error.
     */
    GamebaseException getInitializationError();

    boolean isEnabled();

    /**
     * The IdP's own access token of the current login, or null.
     */
    String getProviderData();

    String getUserId();

    AuthProviderProfile getProfile();

    String getProviderName();

    String getAdapterVersion();

    void login(Activity activity, @NonNull AuthProviderConfiguration configuration, @Nullable LoginCallback callback);

    void logout(@Nullable Activity activity, @Nullable LogoutCallback callback);

    void withdraw(@NonNull Activity activity, @Nullable WithdrawCallback callback);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    interface LoginCallback {
        void onSuccess(ProviderCredential credential, AuthProviderProfile profile);

        void onCancel(@Nullable Intent resultIntent);

        void onError(GamebaseException exception);
    }

    interface LogoutCallback {
        void onSuccess();

        void onCancel();

        void onError(GamebaseException exception);
    }

    interface WithdrawCallback {
        void onSuccess();

        void onCancel();

        void onError(GamebaseException exception);
    }
}

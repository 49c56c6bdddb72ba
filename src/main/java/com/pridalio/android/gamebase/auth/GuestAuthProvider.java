/*
 * Built-in guest provider that needs no external SDK. initialize takes the guest access token from
 * the configuration and wraps it in a profile. login at once returns a credential carrying that
 * token. logout and withdraw clear the stored credential and report success synchronously. Its
 * adapter version is the SDK version, so the manager's version check always matches for it.
 */
package com.pridalio.android.gamebase.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.Preconditions;
import com.pridalio.android.gamebase.base.auth.AuthProvider;
import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration;
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile;
import com.pridalio.android.gamebase.base.auth.ProviderCredential;

public class GuestAuthProvider implements AuthProvider {
    private String guestIdPAccessToken;
    private GuestAuthProviderProfile profile;
    private ProviderCredential authResult;

    @Override
    public void initialize(Context context, AuthProviderConfiguration providerInitConfiguration) {
        // The fields are assigned before the null check, so they are already set when the check
        // runs.
        guestIdPAccessToken = providerInitConfiguration.getGuestAccessToken();
        profile = new GuestAuthProviderProfile(guestIdPAccessToken);

        Preconditions.checkNotNull(guestIdPAccessToken, "mGuestIdPAccessToken");
    }

    @Override
    public GamebaseException getInitializationError() {
        return null;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public String getProviderData() {
        return null;
    }

    @Override
    public String getUserId() {
        if (profile == null) {
            return null;
        }

        return profile.getUserId();
    }

    @Override
    public AuthProviderProfile getProfile() {
        return profile;
    }

    @Override
    public String getProviderName() {
        return "guest";
    }

    @Override
    public String getAdapterVersion() {
        return Gamebase.getSDKVersion();
    }

    @Override
    public void login(Activity activity, @NonNull AuthProviderConfiguration providerInitConfiguration, @Nullable LoginCallback observer) {
        // The credential uses the name "guest", the token from initialize and a null third
        // argument. The callback gets a null profile even though one was built.
        authResult = new ProviderCredential(getProviderName(), guestIdPAccessToken, null);

        if (observer != null) {
            observer.onSuccess(authResult, null);
        }
    }

    @Override
    public void logout(@Nullable Activity activity, @Nullable LogoutCallback callback) {
        // Only the cached credential is cleared. The token and profile remain, so a later login
        // returns the same token without calling initialize again.
        authResult = null;

        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    public void withdraw(@NonNull Activity activity, @Nullable WithdrawCallback callback) {
        authResult = null;

        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}

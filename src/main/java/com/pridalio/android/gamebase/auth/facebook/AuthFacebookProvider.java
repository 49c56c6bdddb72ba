/*
 * Connects the Facebook login SDK to the AuthProvider contract. initialize validates its inputs,
 * configures and starts the SDK, and registers one CallbackManager with the LoginManager. login
 * then stores the caller's callback and either refreshes the existing access token or opens the
 * permission login, whose result only arrives once the host forwards onActivityResult. Any token
 * obtained leads to a Graph "me" request, and its answer becomes the stored credential and
 * profile. The pending callback gets exactly one outcome and is then cleared, and initialize must
 * succeed before login or onActivityResult, since both depend on the CallbackManager it creates.
 */
package com.pridalio.android.gamebase.auth.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.ParameterValidator;
import com.pridalio.android.gamebase.base.Preconditions;
import com.pridalio.android.gamebase.base.annotation.CallbackField;
import com.pridalio.android.gamebase.base.auth.AuthProvider;
import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration;
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile;
import com.pridalio.android.gamebase.base.auth.ProviderCredential;
import com.pridalio.android.gamebase.base.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthFacebookProvider implements AuthProvider {
    /**
     * Null until initialize passes every check; onActivityResult dereferences it without a check.
     */
    private CallbackManager callbackManager;

    private String providerName;

    /**
     * Shared between initialize and login and kept across logins; applyPermissions only replaces
     * it when given a List.
     */
    private List<String> permissions;

    /**
     * Set by login and cleared right after the first success, cancel or error, so late or repeated
     * SDK results are not reported.
     */
    @CallbackField
    private AuthProvider.LoginCallback loginCallback;

    private ProviderCredential credential;

    private FacebookProfile profile;

    /**
     * Null after a successful initialize, otherwise the first failed parameter check.
     */
    private GamebaseException initializationError;

    /**
     * Carries the Graph response and its error, if any, from the static completion helper back to
     * handleProfileResponse.
     */
    private interface ProfileCallback {

        void onProfileResult(GraphResponse response, FacebookException e);
    }

    @Override
    public String getProviderName() {
        return providerName;
    }

    @Override
    public String getProviderData() {
        // Reads the SDK's current token, not the stored credential, so after logout this returns
        // null.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();

        if (accessToken == null) {
            return null;
        }

        return accessToken.getToken();
    }

    @Override
    public String getUserId() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();

        if (accessToken == null) {
            return null;
        }

        return accessToken.getUserId();
    }

    @Override
    public AuthProviderProfile getProfile() {
        return profile;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public String getAdapterVersion() {
        return "2.34.0";
    }

    @Override
    public void initialize(Context context, AuthProviderConfiguration configuration) {
        // Checks run in order and stop at the first failure, leaving the SDK unconfigured and
        // callbackManager null.
        initializationError = ParameterValidator.validateNotNull(context, "applicationContext");
        if (initializationError != null) {
            return;
        }

        initializationError = ParameterValidator.validateNotNull(configuration, "configuration");
        if (initializationError != null) {
            return;
        }

        String sdkVersion = FacebookSdk.getSdkVersion();

        Logger.d("AuthFacebook", "Auth Facebook Adapter Version: " + getAdapterVersion());
        Logger.d("AuthFacebook", "Facebook SDK Version: " + sdkVersion);

        providerName = configuration.getProviderName();

        // Cleared so an earlier initialize's list does not survive; with no "facebook_permission"
        // entry the defaults apply.
        permissions = null;

        // Set debug log mode for Facebook SDK
        FacebookSdk.setIsDebugEnabled(configuration.isDebugMode());

        String clientId = configuration.getClientId();
        applyPermissions(configuration.getInitAdditionalInfo());

        Logger.i("AuthFacebook", "providerName: " + providerName);
        Logger.i("AuthFacebook", "clientId: " + clientId);
        Logger.i("AuthFacebook", "permission: " + permissions);

        // clientId is logged before it is checked; when it is null the SDK is never started.
        initializationError = ParameterValidator.validateNotNull(clientId, "clientId");
        if (initializationError != null) {
            return;
        }

        FacebookSdk.setApplicationId(clientId);
        FacebookSdk.sdkInitialize(context);

        callbackManager = CallbackManager.Factory.create();
        // The callbacks registered here receive the results of the interactive login started by
        // startLogin.
        registerFacebookCallback(callbackManager);
    }

    private void registerFacebookCallback(CallbackManager callbackManager) {
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        AccessToken accessToken = loginResult.getAccessToken();
                        handleAccessToken(accessToken);
                    }

                    @Override
                    public void onCancel() {
                        notifyLoginCanceled();
                    }

                    @Override
                    public void onError(FacebookException error) {
                        handleLoginError(error);
                    }
                });
    }

    @Override
    public void login(final Activity activity, @NonNull AuthProviderConfiguration configuration, @Nullable AuthProvider.LoginCallback callback) {
        Logger.d("AuthFacebook", "Facebook login.");
        Logger.d("AuthFacebook", "additionalInfo:" + configuration.toString());

        GamebaseException loginException = ParameterValidator.validateNotNull(activity, "activity");
        if (loginException != null) {
            // The failure is reported as an initialization error and the method returns before
            // loginCallback is replaced or any login starts.
            callback.onError(GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.auth.facebook.AuthFacebook",
                    GamebaseError.AUTH_EXTERNAL_LIBRARY_INITIALIZATION_ERROR, "Required parameter invalid", loginException));
            return;
        }

        // A login-time List replaces the one from initialize; without one the earlier list stays,
        // e.g. initialize given ["public_profile"] and login given nothing logs in with
        // ["public_profile"].
        applyPermissions(configuration.getLoginAdditionalInfo());
        // Must be stored before startLogin, because the refresh and login results arrive
        // asynchronously and every handler checks this field.
        loginCallback = callback;

        startLogin(activity, permissions);
    }

    /**
     * Without a "facebook_permission" List, a null info included, the list chosen earlier stays,
     * or "public_profile" and "email" when there is none.
     */
    private void applyPermissions(@Nullable Map<String, Object> additionalInfo) {
        List<String> defaultPermissions = new ArrayList<>();
        defaultPermissions.add("public_profile");
        defaultPermissions.add("email");

        if (additionalInfo == null) {
            if (permissions == null) {
                permissions = defaultPermissions;
            }
            return;
        }

        Object permissionObject = additionalInfo.get("facebook_permission");
        // Any List is accepted and stored as the same object; its elements are not checked to be
        // strings, and a non-List value such as the string "email" is ignored.
        if (permissionObject instanceof List) {
            permissions = (List) permissionObject;
        }

        if (permissions == null) {
            permissions = defaultPermissions;
        }
    }

    @Override
    public void logout(@Nullable Activity activity, AuthProvider.LogoutCallback callback) {
        // Clears the SDK session and the local credential and profile; a pending loginCallback is
        // left untouched.
        LoginManager.getInstance().logOut();

        credential = null;
        profile = null;

        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    public void withdraw(@NonNull Activity activity, AuthProvider.WithdrawCallback callback) {
        // Runs the same steps as logout.
        LoginManager.getInstance().logOut();

        credential = null;
        profile = null;

        if (callback != null) {
            callback.onSuccess();
        }
    }

    private void startLogin(final Activity activity, final List<String> permissions) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // With a current token the login UI is skipped: a successful refresh goes straight to the
        // profile request, and a failed refresh falls back to the interactive login with the same
        // activity and permissions.
        if (accessToken != null) {
            AccessToken.refreshCurrentAccessTokenAsync(new AccessToken.AccessTokenRefreshCallback() {
                @Override
                public void OnTokenRefreshed(AccessToken accessToken) {
                    Logger.d("AuthFacebook", "OnTokenRefreshed(" + accessToken + ")");
                    handleAccessToken(accessToken);
                }

                @Override
                public void OnTokenRefreshFailed(FacebookException exception) {
                    Logger.d("AuthFacebook", "OnTokenRefreshFailed: " + exception.getMessage());
                    LoginManager.getInstance().logInWithReadPermissions(activity, permissions);
                }
            });
        } else {
            LoginManager.getInstance().logInWithReadPermissions(activity, permissions);
        }
    }

    @Override
    public GamebaseException getInitializationError() {
        return initializationError;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d("AuthFacebook", "onActivityResult(" + requestCode + ", " + resultCode + ", " + (data == null ? "null" : data.toString()) + ")");

        // Without a pending login the result is dropped, so the SDK callbacks never fire for it.
        if (loginCallback == null) {
            Logger.v("AuthFacebook", "login callback is null. do not proceed further sign-in process.");
            return;
        }

        // Hands the result to the SDK, which calls the handlers registered in
        // registerFacebookCallback.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void handleAccessToken(AccessToken accessToken) {
        Preconditions.checkNotNull(accessToken, "accessToken");

        Logger.d("AuthFacebook", "Facebook login success.");

        // Taken from the token before the asynchronous profile request, so the credential uses
        // this token when the answer arrives.
        final String token = accessToken.getToken();
        final String userId = accessToken.getUserId();

        Logger.i("AuthFacebook", "Facebook userId: " + userId);

        requestProfile(accessToken, (response, exception) -> handleProfileResponse(token, response, exception));
    }

    private void handleProfileResponse(String token, GraphResponse response, FacebookException exception) {
        if (exception == null) {
            Logger.d("AuthFacebook", "Request profile successful");

            final JSONObject jsonObject = response.getJSONObject();

            // The credential is built even if the profile body is absent or fails to parse; the
            // profile is then null, not the one of an earlier login.
            credential = new ProviderCredential(providerName, token, null);
            profile = null;

            if (jsonObject != null) {
                try {
                    profile = new FacebookProfile(jsonObject);
                } catch (JSONException e) {
                    // A parse failure is only printed; profile stays null and the login still
                    // reports success.
                    e.printStackTrace();
                }
            }

            if (loginCallback != null) {
                loginCallback.onSuccess(credential, profile);
                loginCallback = null;
            }
        } else {
            Logger.d("AuthFacebook", "Request profile error: " + exception);

            // A profile request error fails the whole login, with the same error code as an SDK
            // login error.
            handleLoginError(exception);
        }
    }

    private void handleLoginError(FacebookException exception) {
        Logger.e("AuthFacebook", "Facebook login error.", exception);
        if (loginCallback != null) {
            // Wraps the SDK exception as an external library error and then clears the callback,
            // so only one error is sent.
            loginCallback.onError(GamebaseError.newError("com.pridalio.android.gamebase.auth.facebook.AuthFacebook",
                    GamebaseError.AUTH_EXTERNAL_LIBRARY_ERROR, exception));
            loginCallback = null;
        }
    }

    private void notifyLoginCanceled() {
        Logger.d("AuthFacebook", "Facebook login canceled.");
        if (loginCallback != null) {
            // Reports a cancel with no error and clears the callback like the other outcomes.
            loginCallback.onCancel(null);
            loginCallback = null;
        }
    }

    private void requestProfile(AccessToken accessToken, @Nullable final ProfileCallback callback) {
        Logger.d("AuthFacebook", "Request profile.");

        GraphRequest request = GraphRequest.newMeRequest(
                accessToken,
                (jsonObject, response) -> AuthFacebookProvider.invokeProfileCallback(callback, jsonObject, response));

        Bundle parameters = new Bundle();
        // Limits the "me" response to these fields, which FacebookProfile then stores as its map.
        parameters.putString("fields", "id, name, email, gender, birthday");
        request.setParameters(parameters);
        // Returns at once; the completion lambda runs later and reaches handleProfileResponse
        // through the callback.
        request.executeAsync();
    }

    private static void invokeProfileCallback(ProfileCallback callback, JSONObject object, GraphResponse response) {
        Logger.v("AuthFacebook", "Request profile completed(" + response + ")");

        // A null error means success, so the callback gets a null exception and
        // handleProfileResponse reads the profile body from the response itself.
        FacebookRequestError error = response.getError();

        FacebookException exception = null;
        if (error != null) {
            exception = error.getException();
        }

        if (callback != null) {
            callback.onProfileResult(response, exception);
        }
    }
}

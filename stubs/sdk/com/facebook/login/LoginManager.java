/*
 * Stand-in for com.facebook.login.LoginManager of the Facebook Android SDK (an AAR that cannot be
 * had here). The real logInWithReadPermissions opens Facebook's login dialog, whose answer comes
 * back as an activity result that the game forwards, through Gamebase, to the adapter's
 * CallbackManager. Here no dialog exists: the login waits as the pending login, until a test (the
 * user) approves or cancels it with the hooks below. Each gives the activity result the dialog
 * would have returned; delivering it to onActivityResult with getLoginRequestCode() completes the
 * login through the registered callback: a new access token for the device's user on approval.
 */
package com.facebook.login;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.StandInUsers;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class LoginManager {
    /**
     * The request code of the login dialog (CallbackManagerImpl's login offset in the real SDK).
     */
    private static final int LOGIN_REQUEST_CODE = 0xface;
    private static final String EXTRA_LOGIN_ID = "com.facebook.LoginFragment:Result";

    private static final LoginManager INSTANCE = new LoginManager();

    /**
     * Approved logins whose activity result has not been delivered yet, by login id.
     */
    private final Map<String, AccessToken> approvedLogins = new ConcurrentHashMap<>();

    @Nullable
    private volatile PendingLogin pendingLogin;

    private static final class PendingLogin {
        final String loginId = UUID.randomUUID().toString();
        final List<String> permissions;

        PendingLogin(Collection<String> permissions) {
            this.permissions = new ArrayList<>(permissions);
        }
    }

    LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public static int getLoginRequestCode() {
        return LOGIN_REQUEST_CODE;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        if (!(callbackManager instanceof CallbackManagerImpl)) {
            throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
        }
        ((CallbackManagerImpl) callbackManager).registerCallback(LOGIN_REQUEST_CODE,
                (resultCode, data) -> onActivityResult(resultCode, data, callback));
    }

    /**
     * Opens the (imagined) login dialog: a newer call replaces a login still waiting.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        if (activity == null) {
            throw new FacebookException("Cannot login without an activity");
        }
        if (!FacebookSdk.isInitialized()) {
            throw new FacebookException("The SDK has not been initialized, make sure to call FacebookSdk.sdkInitialize() first.");
        }
        String applicationId = FacebookSdk.getApplicationId();
        if (applicationId == null || applicationId.isEmpty()) {
            throw new FacebookException("A valid Facebook app id must be set in the AndroidManifest.xml or set by calling FacebookSdk.setApplicationId before initializing the sdk.");
        }
        // No check of the permissions themselves: the SDK's throws when publish or manage
        // permissions reach this call, while this keeps any list and treats null as empty.
        pendingLogin = new PendingLogin(permissions == null ? new ArrayList<String>() : permissions);
    }

    public void logOut() {
        // Clears only the access token, where the SDK's logOut also clears the current profile and
        // authentication token.
        AccessToken.setCurrentAccessToken(null);
    }

    /**
     * Test hook: whether a login dialog is waiting for the user.
     */
    public boolean hasPendingLogin() {
        return pendingLogin != null;
    }

    /**
     * Test hook: the user accepts the waiting login. Returns the dialog's activity result, to be
     * delivered with getLoginRequestCode().
     */
    public Instrumentation.ActivityResult approvePendingLogin() {
        PendingLogin login = takePendingLogin();
        AccessToken accessToken = AccessToken.issue(FacebookSdk.getApplicationId(),
                StandInUsers.getDeviceUser().id, login.permissions);
        approvedLogins.put(login.loginId, accessToken);

        Intent data = new Intent();
        data.putExtra(EXTRA_LOGIN_ID, login.loginId);
        return new Instrumentation.ActivityResult(Activity.RESULT_OK, data);
    }

    /**
     * Test hook: the user closes the waiting login dialog.
     */
    public Instrumentation.ActivityResult cancelPendingLogin() {
        takePendingLogin();
        return new Instrumentation.ActivityResult(Activity.RESULT_CANCELED, null);
    }

    private synchronized PendingLogin takePendingLogin() {
        PendingLogin login = pendingLogin;
        if (login == null) {
            throw new IllegalStateException("No Facebook login is waiting");
        }
        pendingLogin = null;
        return login;
    }

    private boolean onActivityResult(int resultCode, @Nullable Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
            return true;
        }

        String loginId = data == null ? null : data.getStringExtra(EXTRA_LOGIN_ID);
        AccessToken accessToken = loginId == null ? null : approvedLogins.remove(loginId);
        if (resultCode != Activity.RESULT_OK || accessToken == null) {
            callback.onError(new FacebookException("Unexpected login result (resultCode " + resultCode + ")"));
            return true;
        }

        AccessToken.setCurrentAccessToken(accessToken);
        callback.onSuccess(new LoginResult(accessToken));
        return true;
    }
}

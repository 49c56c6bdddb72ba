/*
 * Signs a user in to Twitter with OAuth 1.0a via signpost and reports the result to the Gamebase
 * auth layer. initialize must run first: it builds the shared consumer and provider and restores
 * any access token saved in encrypted preferences. login updates the Play Services security
 * provider on the main thread, then checks a saved token with verify_credentials; with no token,
 * or on failure, a worker thread fetches a request token and TwitterActivity is started.
 * onActivityResult exchanges the returned verifier or PIN for an access token on another thread,
 * verifies it, and the stored callback hears once, on the main thread.
 */
package com.pridalio.android.gamebase.auth.twitter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.security.ProviderInstaller;
import com.pridalio.android.gamebase.GamebaseInternalReportKt;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.ParameterValidator;
import com.pridalio.android.gamebase.base.PreferencesUtil;
import com.pridalio.android.gamebase.base.annotation.CallbackField;
import com.pridalio.android.gamebase.base.auth.AuthProvider;
import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration;
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile;
import com.pridalio.android.gamebase.base.auth.ProviderCredential;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.resource.ManifestUtility;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.basic.DefaultOAuthConsumer;
import oauth.signpost.basic.DefaultOAuthProvider;

import org.json.JSONObject;

public class TwitterAuthProvider implements AuthProvider {
    private static final String TAG = "AuthTwitter";

    private String providerName;
    private String accessToken;
    private String accessTokenSecret;
    /**
     * Client id and secret from the configuration; every OAuth request is signed with them through
     * consumer.
     */
    public String consumerKey;
    public String consumerSecret;

    public Context context;
    /**
     * Set by each login call and set to null once a result is delivered, so a second
     * onActivityResult or a late worker result is dropped.
     */
    public @CallbackField
    AuthProvider.LoginCallback callback;

    /**
     * Shared across the whole flow: it holds the request token after retrieveRequestToken, then
     * the access token after retrieveAccessToken, and VerifyCredentialsTask overwrites it with the
     * pair being checked.
     */
    public OAuthConsumer consumer;
    /**
     * Built in initialize from the possibly overridden base URL, so login must not be used before
     * initialize.
     */
    public OAuthProvider oAuthProvider;
    public boolean debugMode;
    /**
     * Chosen at login; onActivityResult reads it to decide whether the verifier arrives as a PIN
     * or as an OAuth verifier extra.
     */
    public boolean usingPinCode;
    /**
     * Built by verification or, failing that, by deliverLoginResult from the current token fields;
     * cleared on error, cancel, logout and withdraw.
     */
    private ProviderCredential credential;
    private AuthProviderProfile profile;
    /**
     * Holds the validation error from the first null argument to initialize, or null once both
     * checks pass.
     */
    private GamebaseException lastError;

    /**
     * Meta-data setting that replaces TWITTER_URL, the base of every Twitter endpoint, e.g. with a
     * local stand-in.
     */
    private static final String TWITTER_URL_META_DATA = "com.pridalio.android.gamebase.TwitterUrl";
    private static final String TWITTER_URL = "https://api.twitter.com";
    /**
     * Effective base URL; initialize replaces it from manifest meta-data, defaulting to
     * TWITTER_URL.
     */
    private String twitterUrl = TWITTER_URL;

    /**
     * Static, so one value applies to every instance; it is read each time TwitterActivity is
     * started and passed along as an extra.
     */
    public static boolean shouldClearSession = false;

    /**
     * Reports whether ProviderInstaller updated the security provider; login moves on to
     * verifyStoredLogin either way.
     */
    private interface InstallCallback {
        void onInstallResult(boolean isInstalled);
    }

    /**
     * Each null check returns early and leaves lastError set, so consumer and oAuthProvider stay
     * unbuilt and getInitializationError reports why.
     */
    @Override
    public void initialize(Context applicationContext, AuthProviderConfiguration configuration) {
        Logger.d(TAG, "initialize()");

        lastError = ParameterValidator.validateNotNull(applicationContext, "applicationContext");
        if (lastError != null) {
            return;
        }

        lastError = ParameterValidator.validateNotNull(configuration, "configuration");
        if (lastError != null) {
            return;
        }

        context = applicationContext;
        providerName = configuration.getProviderName();
        Logger.d(TAG, "Auth Twitter Adapter Version: " + getAdapterVersion());

        debugMode = configuration.isDebugMode();
        consumerKey = configuration.getClientId();
        consumerSecret = configuration.getClientSecret();
        // Reads the base URL override from manifest meta-data with TWITTER_URL as default;
        // withTwitterUrl applies it to each endpoint below.
        twitterUrl = ManifestUtility.readStringMetaData(applicationContext, TWITTER_URL_META_DATA, TWITTER_URL, false).getFirst();

        consumer = new DefaultOAuthConsumer(consumerKey, consumerSecret);
        // All three signpost endpoints go through withTwitterUrl, so a meta-data override
        // redirects the whole OAuth exchange.
        oAuthProvider = new DefaultOAuthProvider(withTwitterUrl("https://api.twitter.com/oauth/request_token"),
            withTwitterUrl("https://api.twitter.com/oauth/access_token"),
            withTwitterUrl("https://api.twitter.com/oauth/authenticate"));

        // Restores tokens saved by an earlier successful verification, letting login skip the
        // browser step if they still verify.
        accessToken = PreferencesUtil.getEncryptedString("twitterAccessToken", null);
        accessTokenSecret = PreferencesUtil.getEncryptedString("twitterAccessTokenSecret", null);
    }

    /**
     * The callback and PIN choice are stored before any async work, because later threads and
     * onActivityResult read them from fields rather than parameters.
     */
    @Override
    public void login(Activity activity, @NonNull AuthProviderConfiguration configuration,
                  @Nullable AuthProvider.LoginCallback callback) {
        this.callback = callback;
        usingPinCode = isUsingPinCode(configuration);
        debugMode = configuration.isDebugMode();
        // The install request is posted to the main thread; verifyStoredLogin runs from its
        // listener whatever the install outcome.
        runProviderInstallOnMainThread(
            activity.getApplicationContext(),
            new InstallCallback() {
                public void onInstallResult(boolean isInstalled) {
                    verifyStoredLogin(activity, isInstalled);
                }
            }
        );
    }

    /**
     * Runs retrieveRequestToken off the calling thread, since signpost makes blocking network
     * calls.
     */
    public void startLoginInBackground(final Activity activity, final boolean usingPinCode) {
        new Thread(new Runnable() {
            public void run() {
                retrieveRequestToken(usingPinCode, activity);
            }
        }).start();
    }

    /**
     * Persists the token encrypted and updates the in-memory field that getProviderData returns.
     */
    private void saveAccessToken(String accessToken) {
        PreferencesUtil.putEncryptedString("twitterAccessToken", accessToken);
        this.accessToken = accessToken;
    }

    private void saveAccessTokenSecret(String accessTokenSecret) {
        PreferencesUtil.putEncryptedString("twitterAccessTokenSecret", accessTokenSecret);
        this.accessTokenSecret = accessTokenSecret;
    }

    /**
     * Drops both saved tokens and their fields, so the next login goes straight to the browser
     * flow.
     */
    private void clearStoredTokens() {
        PreferencesUtil.putString("twitterAccessToken", null);
        PreferencesUtil.putString("twitterAccessTokenSecret", null);
        accessToken = null;
        accessTokenSecret = null;
    }

    private void clearCredential() {
        credential = null;
    }

    private void clearProfile() {
        profile = null;
    }

    /**
     * Only clears local credential, profile and tokens; no Twitter request is made, and a given
     * callback always hears success.
     */
    @Override
    public void logout(@Nullable Activity activity, @Nullable AuthProvider.LogoutCallback callback) {
        Logger.d(TAG, "logout()");

        clearCredential();
        clearProfile();
        clearStoredTokens();

        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * Does the same local clearing as logout; nothing is revoked on Twitter's side.
     */
    @Override
    public void withdraw(@NonNull Activity activity, @Nullable AuthProvider.WithdrawCallback callback) {
        Logger.d(TAG, "withdraw()");

        clearCredential();
        clearProfile();
        clearStoredTokens();

        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * Handles only RC_TWITTER_SIGN_IN; other request codes are ignored. A missing intent or a FAIL
     * result counts as a cancel, LOGIN_FAIL becomes an error carrying the activity's message,
     * SUCCESS starts the token exchange, and any other result code is reported internally and then
     * treated as a cancel.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String intentString = "null";
        if (data != null) {
            intentString = data.toString();
        }
        Logger.d(TAG, "onActivityResult(" + requestCode + ", " + resultCode + ", " + intentString + ")");

        // A null callback means no login is pending or its result was already delivered, so
        // nothing more is done.
        if (callback == null) {
            Logger.v(TAG, "login callback is null. do not proceed further sign-in process.");
            return;
        }

        switch (requestCode) {
            case TwitterConstants.RC_TWITTER_SIGN_IN:
                if (data == null) {
                    Logger.d(TAG, "onActivityResult() - Received intent data is null.");
                    completeLoginWithIntent(null);
                } else {
                    if (resultCode == TwitterConstants.RC_TWITTER_SIGN_IN_SUCCESS) {
                        // TwitterActivity에서 OAuth Authorization을 성공한 경우.
                        String oAuthVerifier;
                        // Which extra holds the verifier depends on the mode chosen at login, so
                        // usingPinCode must not change between login and this result.
                        if (usingPinCode) {
                            oAuthVerifier = data.getStringExtra(TwitterConstants.EXTRA_TWITTER_OAUTH_PIN_CODE);
                        } else {
                            oAuthVerifier = data.getStringExtra(TwitterConstants.EXTRA_TWITTER_OAUTH_VERIFIER);
                        }

                        Logger.d(TAG, "Successfully received twitter oAuthVerifier(" + oAuthVerifier + ")");
                        // The exchange does network I/O, so it runs on a new thread; its outcome
                        // reaches the callback through deliverLoginResult.
                        retrieveAccessTokenAsync(oAuthVerifier);
                    } else if (resultCode == TwitterConstants.RC_TWITTER_SIGN_IN_FAIL) {
                        completeLoginWithIntent(data);
                    } else if (resultCode == TwitterConstants.RC_TWITTER_SIGN_IN_LOGIN_FAIL) {
                        GamebaseException reason = GamebaseError.newError(TwitterConstants.ERROR_DOMAIN, GamebaseError.AUTH_EXTERNAL_LIBRARY_ERROR, GamebaseException.from(data.getStringExtra(TwitterConstants.EXTRA_TWITTER_SIGN_IN_ERROR)));

                        // Copies the login page URL, when the activity supplied one, onto the
                        // error so the callback receives it too.
                        if (data.hasExtra(TwitterConstants.EXTRA_TWITTER_LOGIN_URL)) {
                            reason.putExtra(TwitterConstants.EXTRA_TWITTER_LOGIN_URL, data.getStringExtra(TwitterConstants.EXTRA_TWITTER_LOGIN_URL));
                        }

                        deliverLoginResult(reason);
                    } else {
                        // Reporting failures are swallowed so the login still completes as a
                        // cancel below.
                        try {
                            GamebaseInternalReportKt.reportError("AuthTwitter.onActivityResult",
                                "Not defined resultCode : " + resultCode,
                                null,
                                new JSONObject().put("intent", data.toString())
                            );
                        } catch (Exception e) {

                        }

                        completeLoginWithIntent(data);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Null until verify_credentials has produced a profile, and again after logout, withdraw,
     * cancel or error.
     */
    @Override
    public String getUserId() {
        if (profile == null) {
            return null;
        }

        return profile.getUserId();
    }

    /**
     * Returns only the access token; the secret travels inside the credential.
     */
    @Override
    public String getProviderData() {
        return accessToken;
    }

    /**
     * provider(twitter)의 name을 제공한다.
     *
     * @return provider(twitter)의 name
     */
    @Override
    public String getProviderName() {
        return providerName;
    }

    /**
     * provider(twitter)의 profile을 제공한다.
     *
     * @return provider(twitter)의 profile
     */
    @Override
    public AuthProviderProfile getProfile() {
        return profile;
    }

    @Override
    public GamebaseException getInitializationError() {
        return lastError;
    }

    /**
     * Always true; initialization problems are exposed through getInitializationError instead.
     */
    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public String getAdapterVersion() {
        return TwitterConstants.SDK_VERSION;
    }

    /**
     * Puts the configured base in place of https://api.twitter.com in one of the endpoint URLs.
     */
    private String withTwitterUrl(String url) {
        return url.startsWith(TWITTER_URL) ? twitterUrl + url.substring(TWITTER_URL.length()) : url;
    }

    /**
     * Posting to the main looper starts the install request on the main thread whatever thread
     * login was called on.
     */
    private void runProviderInstallOnMainThread(final Context context, InstallCallback installCallback) {
        new Handler(Looper.getMainLooper()).post(
            () -> installProviderAsync(context, installCallback)
        );
    }

    /**
     * Both listener methods forward to installCallback, so the login flow continues whether the
     * install succeeded or failed; the error code and recovery intent are only logged.
     */
    private void installProviderAsync(Context context, InstallCallback installCallback) {
        // Attempt to install the provider on the device.
        ProviderInstaller.installIfNeededAsync(context,
            new ProviderInstaller.ProviderInstallListener() {
                @Override
                public void onProviderInstalled() {
                    installCallback.onInstallResult(true);
                }

                @Override
                public void onProviderInstallFailed(int errorCode, Intent recoveryIntent) {
                    Logger.w(TAG, "[installLastestProviderInstaller] onProviderInstallFailed");
                    Logger.w(TAG, "i: " + errorCode);
                    Logger.w(TAG, String.valueOf(recoveryIntent));
                    installCallback.onInstallResult(false);
                }
            });
    }

    private void retrieveRequestToken(boolean usingPinCode, final Activity activity) {
        // "oob" asks for the out-of-band PIN flow; otherwise Twitter redirects to the app's
        // callback URL.
        String callbackUrl = usingPinCode ? "oob" : TwitterConstants.TWITTER_CALLBACK_URL;
        String oAuthToken = null;
        GamebaseException loginError = null;
        try {
            final String authUrl = oAuthProvider.retrieveRequestToken(consumer, callbackUrl);
            // After retrieveRequestToken the consumer holds the request token, which
            // TwitterActivity needs to open the authorization page.
            oAuthToken = consumer.getToken();

            Logger.v(TAG, "twitter retrieveRequestToken success. (oAuthToken: " + oAuthToken + ", authUrl: " + authUrl);
        } catch (Exception e) {
            loginError = GamebaseError.newError(TwitterConstants.ERROR_DOMAIN, GamebaseError.AUTH_EXTERNAL_LIBRARY_ERROR, e);
            e.printStackTrace();
        } finally {
            // Exactly one branch runs: a failure goes to the callback as an error, success opens
            // the login page; authUrl itself is not passed on.
            if (loginError != null) {
                deliverLoginResult(loginError);
            } else {
                openLoginPage(activity, oAuthToken, usingPinCode);
            }
        }
    }

    public void openLoginPage(Activity activity, String oAuthToken, boolean usingPinCode) {
        // Hops back to the UI thread, since this is reached from the request-token worker thread.
        activity.runOnUiThread(() -> startTwitterActivity(activity, oAuthToken, usingPinCode));
    }

    private void startTwitterActivity(Activity activity, String oAuthToken, boolean usingPinCode) {
        Intent intent = new Intent(activity, TwitterActivity.class);
        intent.putExtra(TwitterConstants.EXTRA_TWITTER_OAUTH_TOKEN, oAuthToken);
        intent.putExtra(TwitterConstants.EXTRA_IS_DEBUG_MODE, debugMode);
        intent.putExtra(TwitterConstants.EXTRA_SHOULD_CLEAR_SESSION, shouldClearSession);
        intent.putExtra(TwitterConstants.EXTRA_TWITTER_LOGIN_PAGE_URL, withTwitterUrl(TwitterConstants.TWITTER_OAUTH_AUTHORIZATION_URL));
        intent.putExtra(TwitterConstants.EXTRA_IS_USING_PIN_CODE, usingPinCode);
        // The result comes back to onActivityResult with RC_TWITTER_SIGN_IN as the request code.
        activity.startActivityForResult(intent, TwitterConstants.RC_TWITTER_SIGN_IN);
    }

    public void retrieveAccessTokenAsync(final String oAuthVerifier) {
        new Thread(new Runnable() {
            public void run() {
                retrieveAccessToken(oAuthVerifier);
            }
        }).start();
    }

    /**
     * Exchanges the verifier for an access token on the shared consumer, then checks it with
     * verify_credentials before reporting success; tokens are saved to preferences only after that
     * check passes.
     */
    private void retrieveAccessToken(String oAuthVerifier) {
        GamebaseException loginError = null;
        String accessToken = null;
        String accessTokenSecret = null;

        try {
            oAuthProvider.retrieveAccessToken(consumer, oAuthVerifier);

            accessToken = consumer.getToken();
            accessTokenSecret = consumer.getTokenSecret();

            // Screen name and user id from the token response are only logged; the profile comes
            // from verify_credentials instead.
            String screenName = oAuthProvider.getResponseParameters().getFirst(TwitterConstants.RESPONSE_PARAMETER_SCREEN_NAME);
            String userId = oAuthProvider.getResponseParameters().getFirst(TwitterConstants.RESPONSE_PARAMETER_USER_ID);
            Logger.d(TAG, "twitter retrieveAccessToken success.");
            Logger.d(TAG, "twitter obtainingUserInfo success. (screenName: "
                + screenName + ", userId: " + userId);

            // Set here because verification builds the credential and saves tokens from these
            // fields, not from the task's own copies.
            this.accessToken = accessToken;
            this.accessTokenSecret = accessTokenSecret;
        } catch (Exception e) {
            loginError = GamebaseError.newError(TwitterConstants.ERROR_DOMAIN, GamebaseError.AUTH_EXTERNAL_LIBRARY_ERROR, e);
        } finally {
            if (loginError != null) {
                deliverLoginResult(loginError);
            } else {
                new VerifyCredentialsTask(accessToken, accessTokenSecret).startVerificationAsync(
                    new LoginCallback() {
                        @Override
                        public void onSuccess(String accessToken) {
                            deliverLoginResult(null);
                        }

                        @Override
                        public void onError(GamebaseException error) {
                            deliverLoginResult(error);
                        }
                    }
                );
            }
        }
    }

    /**
     * Runs on worker threads, so it only prepares the credential and posts finishLogin to the main
     * looper; a null callback means no login is pending.
     */
    private void deliverLoginResult(GamebaseException error) {
        if(callback == null) {
            Logger.w(TAG, "Twitter login callback is null.");
            return;
        }

        // Keeps a credential already built by verification; otherwise one is made from the current
        // token fields, which may be null on an error path.
        if (credential == null) {
            credential = new ProviderCredential(providerName, accessToken, accessTokenSecret);
        }
        new Handler(Looper.getMainLooper()).post(
            () -> finishLogin(error)
        );
    }

    /**
     * On error everything is wiped, including the preference tokens, so a rejected token is not
     * retried next time; the callback is then nulled so each login reports at most once.
     */
    private void finishLogin(GamebaseException error) {
        if (error == null) {
            callback.onSuccess(credential, profile);
        } else {
            clearStoredTokens();
            clearCredential();
            clearProfile();
            callback.onError(error);
        }

        callback = null;
    }

    /**
     * A cancel clears credential and profile but keeps stored tokens, unlike an error.
     */
    private void completeLoginWithIntent(@Nullable Intent data) {
        clearCredential();
        clearProfile();
        if (callback == null) {
            Logger.w(TAG, "Twitter login callback is null.");
            return;
        }

        callback.onCancel(data);
        callback = null;
    }

    /**
     * Checks a token pair by calling verify_credentials; on HTTP 200 it fills profile and
     * credential and persists the tokens. It shares the outer consumer, so it overwrites whatever
     * token that held.
     */
    private class VerifyCredentialsTask extends Thread {
        private final String token;
        private final String tokenSecret;

        private VerifyCredentialsTask(String token, String tokenSecret) {
            this.token = token;
            this.tokenSecret = tokenSecret;
        }

        /**
         * Runs the blocking check on a new thread; the callback is invoked on that same thread.
         */
        private void startVerificationAsync(final LoginCallback callback) {
            new Thread(new Runnable() {
                public void run() {
                    verifyCredentials(callback);
                }
            }).start();
        }

        private void verifyCredentials(LoginCallback callback) {
            GamebaseException reason = null;

            try {
                // Loads the pair into the shared consumer so the sign call below adds OAuth
                // parameters for this token.
                consumer.setTokenWithSecret(token, tokenSecret);

                // signpost's sign(String) returns the URL with the OAuth parameters added, so the
                // request needs no Authorization header.
                String signedUrl = consumer.sign(withTwitterUrl(TwitterConstants.TWITTER_ACCOUNT_VERIFICATION_URL));
                HttpURLConnection urlConnection = (HttpURLConnection)
                    new URL(signedUrl).openConnection();
                urlConnection.setRequestProperty("Cache-Control", "no-cache");
                urlConnection.setRequestProperty("Accept", "application/json");
                urlConnection.setDoInput(true);

                urlConnection.connect();

                int responseCode = urlConnection.getResponseCode();
                String responseMessage = urlConnection.getResponseMessage();

                // Any status other than 200 becomes an error whose message carries the code and
                // response message.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = urlConnection.getInputStream();
                    ByteArrayOutputStream baoStream = new ByteArrayOutputStream();
                    byte[] buf = new byte[TwitterConstants.BUFFER_SIZE];
                    int len;

                    // Reads the body in BUFFER_SIZE chunks until read returns -1.
                    while ((len = inputStream.read(buf, 0, buf.length)) != -1) {
                        baoStream.write(buf, 0, len);
                    }

                    byte[] bytes = baoStream.toByteArray();
                    // new String(bytes) decodes with the platform default charset before the JSON
                    // becomes the map for TwitterAuthProfile.
                    Map<String, Object> map = com.pridalio.android.gamebase.base.JsonUtil.toMap(new String(bytes));
                    profile = new TwitterAuthProfile(map);
                    // Built from the outer token fields, not token and tokenSecret; both callers
                    // set those fields to the pair being verified first.
                    credential = new ProviderCredential(providerName, accessToken, accessTokenSecret);

                    // Tokens reach preferences only after Twitter accepted them.
                    saveAccessToken(accessToken);
                    saveAccessTokenSecret(accessTokenSecret);
                } else {
                    reason = GamebaseError.newErrorWithAppendMessage(TwitterConstants.ERROR_DOMAIN, GamebaseError.AUTH_EXTERNAL_LIBRARY_ERROR,
                        "Twitter verify_credentials API request is failed(code: " + responseCode + ", message: " + responseMessage + ")");
                }
            } catch (Exception e) {
                reason = GamebaseError.newError(TwitterConstants.ERROR_DOMAIN, GamebaseError.AUTH_EXTERNAL_LIBRARY_ERROR, e);
            } finally {
                // Any failure, including a network exception, reaches callback.onError; success
                // passes back the token that was checked.
                if (reason == null) {
                    callback.onSuccess(token);
                } else {
                    Logger.w(TAG, "Twitter verify_credentials API request is failed." + "(" + reason.getMessage() + ")");
                    callback.onError(reason);
                }
            }
        }
    }

    /**
     * Internal result hook for token verification, separate from AuthProvider.LoginCallback.
     */
    private interface LoginCallback {
        void onSuccess(String accessToken);

        void onError(GamebaseException reason);
    }

    /**
     * Defaults to true; a value in the init additional info overrides that, and one in the login
     * additional info overrides both. Example: init false with login absent gives false, init
     * false with login true gives true. A non-Boolean value throws ClassCastException.
     */
    public boolean isUsingPinCode(@NonNull AuthProviderConfiguration configuration) {
        Map<String, Object> options = configuration.getLoginAdditionalInfo();
        Map<String, Object> variableExtra = configuration.getInitAdditionalInfo();

        boolean isUsingPinCode = true;
        if (variableExtra != null && variableExtra.get(TwitterConstants.EXTRA_IS_USING_PIN_CODE) != null) {
            isUsingPinCode = (boolean) variableExtra.get(TwitterConstants.EXTRA_IS_USING_PIN_CODE);
        }
        if (options != null && options.get(TwitterConstants.EXTRA_IS_USING_PIN_CODE) != null) {
            isUsingPinCode = (boolean) options.get(TwitterConstants.EXTRA_IS_USING_PIN_CODE);
        }

        return isUsingPinCode;
    }

    /**
     * A saved token that still verifies logs in without the browser; a failed check or no token
     * falls back to the full OAuth flow, leaving the old token in preferences until it is
     * overwritten or cleared.
     */
    private void verifyStoredLogin(Activity activity, boolean isProviderInstalled) {
        if (accessToken != null) {
            new VerifyCredentialsTask(accessToken, accessTokenSecret).startVerificationAsync(new LoginCallback() {
                @Override
                public void onSuccess(String accessToken) {
                    deliverLoginResult(null);
                }

                @Override
                public void onError(GamebaseException reason) {
                    startLoginInBackground(activity, usingPinCode);
                }
            });
        } else {
            startLoginInBackground(activity, usingPinCode);
        }
    }
}

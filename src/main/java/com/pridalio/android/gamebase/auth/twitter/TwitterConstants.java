/*
 * Holds the Intent extra keys, request and result codes, endpoint URLs and response keys that
 * TwitterAuthProvider uses when starting TwitterActivity and reading its result, so both sides
 * must agree on these values.
 */
package com.pridalio.android.gamebase.auth.twitter;

final class TwitterConstants {
    // The key name of Intent input parameter
    public static final String EXTRA_TWITTER_LOGIN_URL = "loginUrl";
    /**
     * Carries the authorization page URL, already rewritten by withTwitterUrl, to TwitterActivity.
     */
    public static final String EXTRA_TWITTER_LOGIN_PAGE_URL = "twitterLoginUrl";
    public static final String EXTRA_TWITTER_OAUTH_TOKEN = "oAuthToken";
    /**
     * The verifier is read from this extra, or from the PIN extra below when the PIN flow was
     * chosen at login.
     */
    public static final String EXTRA_TWITTER_OAUTH_VERIFIER = "oAuthVerifier";
    public static final String EXTRA_TWITTER_OAUTH_PIN_CODE = "pinCode";
    /**
     * Read on LOGIN_FAIL as the message of the error passed to the callback.
     */
    public static final String EXTRA_TWITTER_SIGN_IN_ERROR = "error";
    public static final String EXTRA_SHOULD_CLEAR_SESSION = "shouldClearSession";
    public static final String EXTRA_IS_DEBUG_MODE = "isDebugMode";
    /**
     * Also the key looked up in the init and login additional info maps by isUsingPinCode.
     */
    public static final String EXTRA_IS_USING_PIN_CODE = "isUsingPinCode";

    // Twitter sign-in activity request code
    public static final int RC_TWITTER_SIGN_IN = 0x9665;

    // Twitter sign-in activity result code
    public static final int RC_TWITTER_SIGN_IN_SUCCESS = 100;
    /**
     * FAIL is treated as a cancel with the returned intent, while LOGIN_FAIL becomes an error.
     */
    public static final int RC_TWITTER_SIGN_IN_FAIL = 101;
    public static final int RC_TWITTER_SIGN_IN_LOGIN_FAIL = 102;

    // twitter oAuth values
    public static final String TWITTER_OAUTH_AUTHORIZATION_URL = "https://api.twitter.com/oauth/authenticate";
    /**
     * OAuth callback used when the PIN flow is off; with it on, "oob" is sent instead.
     */
    public static final String TWITTER_CALLBACK_URL = "gamebase://twitterLoginCallback";
    /**
     * Rewritten by withTwitterUrl and signed with the access token in VerifyCredentialsTask; the
     * JSON response becomes the TwitterAuthProfile.
     */
    public static final String TWITTER_ACCOUNT_VERIFICATION_URL = "https://api.twitter.com/1.1/account/verify_credentials.json?include_email=true";

    // response parameters in Twitter oAuth API call responses.
    public static final String RESPONSE_PARAMETER_USER_ID = "user_id";
    /**
     * Both response keys are read only for logging after the access token exchange.
     */
    public static final String RESPONSE_PARAMETER_SCREEN_NAME = "screen_name";

    // buffer size
    public static final int BUFFER_SIZE = 0x400;

    // error domain
    public static final String ERROR_DOMAIN = "com.pridalio.android.gamebase.auth.twitter.AuthTwitter";

    // Adapter versioning
    public static final String SDK_VERSION = BuildConfig.GRP_SDK_VERSION;

    // Unused
    private TwitterConstants() {
    }
}

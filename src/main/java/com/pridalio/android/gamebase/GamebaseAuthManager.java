/*
 * Runs account authentication for the SDK as one shared instance: it logs users in through an
 * identity provider or a stored Gamebase token, logs them out, withdraws them, and adds, forces or
 * removes account mappings and transfers. Most public calls wrap the caller's callback twice. The
 * inner layer writes the outcome to the internal report, and the outer layer clears the
 * in-progress flag and records the last error. Each flow then checks the session, gets a provider
 * credential from the AuthProviderManager and sends it to a server client. On success the token
 * and last provider are stored in preferences and AuthTokenListeners are told. initialize must run
 * after launching info exists and before any flow, since it builds the provider manager, the
 * clients and the progress dialog.
 */
package com.pridalio.android.gamebase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.auth.AuthProviderManager;
import com.pridalio.android.gamebase.auth.addmapping.AddMappingClient;
import com.pridalio.android.gamebase.auth.addmapping.AddMappingClientImpl;
import com.pridalio.android.gamebase.auth.data.AuthGamebaseToken;
import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.auth.data.BanInfo;
import com.pridalio.android.gamebase.auth.data.TemporaryWithdrawalInfo;
import com.pridalio.android.gamebase.auth.listener.AuthListener;
import com.pridalio.android.gamebase.auth.listener.AuthTokenListener;
import com.pridalio.android.gamebase.auth.login.LoginClient;
import com.pridalio.android.gamebase.auth.login.LoginClientImpl;
import com.pridalio.android.gamebase.auth.logout.LogoutClient;
import com.pridalio.android.gamebase.auth.logout.LogoutClientImpl;
import com.pridalio.android.gamebase.auth.mapping.data.ForcingMappingTicket;
import com.pridalio.android.gamebase.auth.transfer.TransferAccountClient;
import com.pridalio.android.gamebase.auth.transfer.TransferAccountClientImpl;
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountInfo;
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountRenewConfiguration;
import com.pridalio.android.gamebase.auth.ui.BanInfoPopup;
import com.pridalio.android.gamebase.auth.ui.ProgressController;
import com.pridalio.android.gamebase.auth.withdraw.TemporaryWithdrawalClient;
import com.pridalio.android.gamebase.auth.withdraw.TemporaryWithdrawalClientImpl;
import com.pridalio.android.gamebase.auth.withdraw.WithdrawClient;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.JsonUtil;
import com.pridalio.android.gamebase.base.Preconditions;
import com.pridalio.android.gamebase.base.PreferencesUtil;
import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration;
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile;
import com.pridalio.android.gamebase.base.auth.ProviderCredential;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.resource.TextUtil;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.launchinglistener.LaunchingInfoListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;

/**
 * A single instance serves the whole app; as a LaunchingInfoListener it receives launching updates
 * and passes them to the provider manager once initialize has run.
 */
final class GamebaseAuthManager extends LaunchingInfoListener {
    /**
     * A copy-on-write set, so notifyListenersWithValue walks a snapshot: a listener that adds or
     * removes listeners while being notified causes no ConcurrentModificationException, and adding
     * the same listener twice keeps one entry.
     */
    private Set<AuthListener> authListeners = new CopyOnWriteArraySet<>();

    /**
     * Overwritten by every wrapped callback, with null on success, so it always reflects the most
     * recent wrapped operation; getBanInfo derives its answer from it.
     */
    private GamebaseException lastAuthException;
    /**
     * Set by initialize; handleBanInfo shows the ban popup only when this is true.
     */
    private boolean useBanInfoPopup;
    /**
     * The current session. It is null until initialize and may be replaced at any time, so reads
     * go through getAuthToken, which never returns null. An empty user id means logged out.
     */
    private AuthToken authToken;
    /**
     * Loaded from preferences in initialize and changed only through setLastLoggedInProvider;
     * clearAuthToken leaves it in place.
     */
    private String lastLoggedInProvider;
    /**
     * Persisted encrypted under its own key; cleared in memory and storage together by
     * clearLastLoggedInThirdIdpCode.
     */
    private String lastLoggedInThirdIdpCode;

    /**
     * Guarded by this object's monitor. Set by beginLoginProcess and cleared by the wrapper
     * callbacks, so one login, mapping or ticket flow runs at a time.
     */
    private boolean loginInProgress;
    private ProgressController progressController;
    /**
     * Null until initialize. The provider getters and onActivityResult check for that and return
     * early; the login and mapping flows assume initialize has run.
     */
    private AuthProviderManager idpManager;

    private LoginClient loginClient;
    private AddMappingClient addMappingClient;
    private LogoutClient logoutClient;
    private WithdrawClient withdrawClient;
    private TemporaryWithdrawalClient temporaryWithdrawalClient;
    private TransferAccountClient transferAccountClient;

    /**
     * Set when adding a mapping fails because the account is already mapped to another member. In
     * that case the provider session is left open. The next addMapping or
     * addMappingForciblyWithIdp call clears it and may log that provider out first.
     */
    private boolean mappingPending = false;

    /**
     * Created in the constructor rather than in initialize, so onActivityResult can always forward
     * to it.
     */
    private BanInfoPopup banInfoPopup;

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and class
     * initialization makes that creation happen once even across threads.
     */
    private static class InstanceHolder {
        private static final GamebaseAuthManager instance = new GamebaseAuthManager();
    }

    /**
     * Private so getInstance is the only way in; everything except the ban popup is set up later
     * by initialize.
     */
    private GamebaseAuthManager() {
        banInfoPopup = new BanInfoPopup();
    }

    public static GamebaseAuthManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Reads the current launching info, so launching must already have data. Calling it again
     * replaces the provider manager and every client, resets the in-progress flag and starts from
     * an empty in-memory token. The persisted Gamebase token is not loaded here; only
     * loginWithLastLoggedInProvider reads it.
     */
    public void initialize(@NonNull Context context, boolean debug, boolean useBanInfoPopup) {
        LaunchingInfo launchingInfo = Launching.getInstance().getLaunchingInfo();
        Map<String, Object> idPInfo = launchingInfo.getIdpInfo();

        // Stays null when the settings cannot be read. The second catch also covers a missing
        // settings object, which fails on toJsonString, so both cases go on with no forced
        // settings.
        Map<String, Object> forceRemoteSettings = null;
        ValueObject forceRemoteSettingsObject = launchingInfo.getTcgbClient().getForceRemoteSettings();
        try {
            forceRemoteSettings = JsonUtil.toMap(forceRemoteSettingsObject.toJsonString());
        } catch (JSONException e) {
            Logger.i("GamebaseAuth", "Launching does not have forceRemoteSettings information.");
            Logger.i("GamebaseAuth", e.toString());
        } catch (Exception e) {
            Logger.i("GamebaseAuth", "Launching does not have forceRemoteSettings information.");
            Logger.i("GamebaseAuth", e.toString());
        }

        // The provider manager is built from the launching IdP info and the forced settings, so
        // the provider list follows the launching data at initialize time.
        idpManager = new AuthProviderManager();
        idpManager.initialize(context, idPInfo, forceRemoteSettings, debug);

        // In-memory session starts logged out: isLoggedIn is false until a login succeeds, even if
        // preferences still hold an earlier token.
        authToken = new AuthToken();
        lastLoggedInProvider = loadLastLoggedInProviderName();
        lastLoggedInThirdIdpCode = loadLastLoggedInThirdIdpCode();

        this.useBanInfoPopup = useBanInfoPopup;

        loginInProgress = false;
        progressController = new ProgressController();

        TcgbClient tcgbClient = TcgbClient.getInstance();
        String serverApiVersion = GamebaseSystemInfo.getInstance().getServerApiVersion();
        String appId = GamebaseSystemInfo.getInstance().getAppId();

        loginClient = new LoginClientImpl(tcgbClient, serverApiVersion, appId);
        addMappingClient = new AddMappingClientImpl(tcgbClient, serverApiVersion, appId);
        logoutClient = new LogoutClientImpl(tcgbClient, serverApiVersion, appId);
        // One object serves both withdraw interfaces, so withdraw and the temporary withdrawal
        // calls use the same client.
        TemporaryWithdrawalClientImpl temporaryWithdrawalClientImpl = new TemporaryWithdrawalClientImpl(tcgbClient, serverApiVersion, appId);
        withdrawClient = temporaryWithdrawalClientImpl;
        temporaryWithdrawalClient = temporaryWithdrawalClientImpl;
        transferAccountClient = new TransferAccountClientImpl(tcgbClient, serverApiVersion, appId);
    }

    /**
     * Read by addMapping and addMappingForciblyWithIdp to decide whether the provider must be
     * logged out before the new mapping login.
     */
    public boolean isMappingPending() {
        return mappingPending;
    }

    public void setMappingPending(boolean mappingPending) {
        this.mappingPending = mappingPending;
    }

    /**
     * Logged in means the current token has a non-empty user id; getAuthToken never returns null,
     * so this is false before any login.
     */
    public boolean isLoggedIn() {
        return !TextUtil.isEmpty(getAuthToken().getUserId());
    }

    /**
     * Removes every auth listener, including token listeners, so later token changes notify no one
     * until listeners are added again.
     */
    public void clearListeners() {
        authListeners.clear();
    }

    public void addAuthListener(AuthListener listener) {
        authListeners.add(listener);
    }

    public void removeAuthListener(AuthListener listener) {
        authListeners.remove(listener);
    }

    /**
     * May be null on a fresh install or after a failed last-logged-in login reset it;
     * setLastLoggedInProvider stores whatever it is given, null included.
     */
    @Nullable
    public String getLastLoggedInProvider() {
        return lastLoggedInProvider;
    }

    @Nullable
    public String getLastLoggedInThirdIdpCode() {
        return lastLoggedInThirdIdpCode;
    }

    /**
     * Empty or null while logged out, since the user id comes from the current, possibly empty,
     * token.
     */
    public String getUserId() {
        return getAuthToken().getUserId();
    }

    @Nullable
    public String getAccessToken() {
        return getAuthToken().getAccessToken();
    }

    // Keeps tokens out of the logs; only tells whether one is present.
    private static String maskToken(@Nullable String token) {
        return token == null ? "null" : "****";
    }

    /**
     * Reads the Gamebase token JSON saved by saveGamebaseToken. A missing or empty entry yields a
     * new empty AuthGamebaseToken, so callers always get an object and only need to test its
     * access token.
     */
    @NonNull
    private static AuthGamebaseToken loadGamebaseToken() {
        Logger.d("GamebaseAuth", "loadGamebaseToken()");

        String tokenPreference = PreferencesUtil.getString("auth_gamebase_token", null);
        Logger.i("GamebaseAuth", "Gamebase token from preference: " + maskToken(tokenPreference));
        AuthGamebaseToken gamebaseToken;
        if (!TextUtil.isEmpty(tokenPreference)) {
            gamebaseToken = ValueObject.fromJson(tokenPreference, AuthGamebaseToken.class);
        } else {
            gamebaseToken = new AuthGamebaseToken();
        }
        return gamebaseToken;
    }

    /**
     * Returns null before initialize instead of failing.
     */
    @Nullable
    public String getProviderUserId(@NonNull String providerName) {
        if (idpManager == null) {
            return null;
        }

        return idpManager.getProviderUserId(providerName);
    }

    /**
     * Returns null before initialize, the same as getProviderUserId.
     */
    public AuthProviderProfile getAuthProviderProfile(@NonNull String providerName) {
        if (idpManager == null) {
            return null;
        }

        return idpManager.getProviderProfile(providerName);
    }

    @Nullable
    private static String loadLastLoggedInProviderName() {
        Logger.d("GamebaseAuth", "loadLastLoggedInProviderName()");
        return PreferencesUtil.getString("auth_last_logged_in_provider", null);
    }

    @Nullable
    private static String loadLastLoggedInThirdIdpCode() {
        Logger.d("GamebaseAuth", "loadLastLoggedInThirdIdPCode()");
        return PreferencesUtil.getEncryptedString("auth_last_logged_in_third_idp_code", null);
    }

    /**
     * Comes from the current token, so it is the empty token's list while logged out.
     */
    public List<String> getAuthMappingInfoKeyList() {
        return getAuthToken().getAuthMappingInfoKeyList();
    }

    private GamebaseException getLastAuthException() {
        return lastAuthException;
    }

    /**
     * Called with null on success, which wipes an earlier ban error; getBanInfo then returns null.
     */
    private void setLastAuthException(GamebaseException exception) {
        Logger.d("GamebaseAuth", "setLastAuthException(" + (exception == null ? "null" : exception.toString()) + ")");
        lastAuthException = exception;
    }

    /**
     * Synchronizes on this, the same monitor the synchronized isLoginInProgress uses, so a change
     * made on a network callback thread is seen by the next caller.
     */
    private void setLoginInProgress(boolean loginInProgress) {
        synchronized (this) {
            this.loginInProgress = loginInProgress;
        }
    }

    private synchronized boolean isLoginInProgress() {
        return loginInProgress;
    }

    /**
     * The outer wrapper every flow ends through. It clears the flag, records the error, logs it
     * and then calls the caller. Because the report layer sits inside it, the flag is already
     * clear when the report is written.
     */
    private <T> GamebaseDataCallback<T> wrapDataCallback(@Nullable final GamebaseDataCallback<T> callback) {
        return new GamebaseDataCallback<T>() {
            @Override
            public void onCallback(@Nullable T data, @Nullable GamebaseException gamebaseException) {
                // Cleared before the caller's callback runs, so a caller that starts the next
                // login from inside its callback is not rejected as still in progress. Every path
                // that follows beginLoginProcess must end through one of these wrappers, or the
                // flag stays set and every later login fails with 3010. A call rejected with 3010
                // leaves the flag to the login that is still running.
                if (gamebaseException == null || gamebaseException.getCode() != GamebaseError.AUTH_ALREADY_IN_PROGRESS_ERROR) {
                    endLoginProcess();
                }

                // Recorded before the caller runs, so a caller that calls getBanInfo from inside
                // its callback sees this result.
                setLastAuthException(gamebaseException);

                if (gamebaseException != null) {
                    Logger.w("GamebaseAuth", gamebaseException.toString());
                }

                if (callback != null) {
                    callback.onCallback(data, gamebaseException);
                }
            }
        };
    }

    /**
     * The flag stays set until a wrapper callback ends the flow.
     */
    private void beginLoginProcess() {
        setLoginInProgress(true);
    }

    private void endLoginProcess() {
        setLoginInProgress(false);
    }

    /**
     * The same steps as wrapDataCallback for callbacks without data, with the same rule that an
     * in-progress rejection leaves the flag alone.
     */
    private GamebaseCallback wrapCallback(@Nullable final GamebaseCallback callback) {
        return new GamebaseCallback() {
            @Override
            public void onCallback(@Nullable GamebaseException e) {
                if (e == null || e.getCode() != GamebaseError.AUTH_ALREADY_IN_PROGRESS_ERROR) {
                    endLoginProcess();
                }

                setLastAuthException(e);

                if (e != null) {
                    Logger.w("GamebaseAuth", e.toString());
                }

                if (callback != null) {
                    callback.onCallback(e);
                }
            }
        };
    }

    /**
     * One job's entry in the internal report, made from the job's result.
     */
    private interface ReportEntry<T> {
        /**
         * Receives the job's data and error exactly as the callback got them. For no-data
         * callbacks the data is always null.
         */
        void log(@NonNull GamebaseInternalReport report, @Nullable T data, @Nullable GamebaseException exception);
    }

    /**
     * The job's outcome goes to the internal report before the caller hears of it; before the
     * first successful initialize there is no report and nothing is logged.
     */
    private static <T> GamebaseDataCallback<T> reporting(@Nullable final GamebaseDataCallback<T> callback,
                                                         @NonNull final ReportEntry<T> entry) {
        // The report is looked up when the result arrives, not when the wrapper is built, so a job
        // started before the report exists is still logged if the report exists by then.
        return (data, exception) -> {
            GamebaseInternalReport report = GamebaseCore.getInstance().getGamebaseInternalReport();
            if (report != null) {
                entry.log(report, data, exception);
            }
            if (callback != null) {
                callback.onCallback(data, exception);
            }
        };
    }

    private static GamebaseCallback reporting(@Nullable final GamebaseCallback callback,
                                              @NonNull final ReportEntry<Void> entry) {
        // The cast picks the data overload: a bare null would match both overloads, and this call
        // must not land back in itself. The entry is then run with null data for each no-data
        // result.
        final GamebaseDataCallback<Void> reported = reporting((GamebaseDataCallback<Void>) null, entry);
        return exception -> {
            reported.onCallback(null, exception);
            if (callback != null) {
                callback.onCallback(exception);
            }
        };
    }

    /**
     * Login with an identity provider. Already-logged-in and in-progress checks come first. The
     * provider's own login UI then runs asynchronously and gives a credential, which is sent to
     * the server by loginWithProviderConfiguration.
     */
    public void login(@NonNull final Activity activity,
                      @NonNull final String providerName,
                      @Nullable final Map<String, Object> additionalProviderInfo,
                      @Nullable final GamebaseDataCallback<AuthToken> callback) {

        Logger.d("GamebaseAuth", "login(" + providerName + ")");

        // Each login's outcome goes to the internal report before the caller hears of it.
        final GamebaseDataCallback<AuthToken> wrappedCallback = wrapDataCallback(reporting(callback,
                (report, authToken, exception) -> report.logLoginIdp(providerName, additionalProviderInfo, exception)));

        // Rejects a second login while a user id exists, unless additionalProviderInfo holds
        // ignore_already_logged_in set to TRUE; see isIgnoringAlreadyLoggedIn for how other values
        // fail.
        if (isLoggedIn() && !isIgnoringAlreadyLoggedIn(additionalProviderInfo)) {
            wrappedCallback.onCallback(null, GamebaseError
                    .newErrorWithAppendMessage("com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.AUTH_IDP_LOGIN_FAILED, "You are already logged in."));
            return;
        }

        // A rejected call gets 3010 through the wrapper, which leaves the flag to the login
        // already running.
        if (isLoginInProgress()) {
            Logger.e("GamebaseAuth", "Previous login process is not finished. Try to login after that previous one is finished.");
            wrappedCallback.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.AUTH_ALREADY_IN_PROGRESS_ERROR));
            return;
        }
        // From here on each result path reaches wrappedCallback, either directly or through
        // loginWithProviderConfiguration, which ends the flow.
        beginLoginProcess();

        GamebaseDataCallback<ProviderCredential> resultCallback = new GamebaseDataCallback<ProviderCredential>() {
            @Override
            public void onCallback(@Nullable ProviderCredential data, @Nullable GamebaseException e) {
                // Provider-side failures, such as a cancelled login UI, end here; no server call
                // is made and the session is untouched.
                if (e != null) {
                    Logger.d("GamebaseAuth", "Login to provider " + providerName + " failed.");
                    wrappedCallback.onCallback(null, e);
                    return;
                }

                AuthProviderConfiguration authProviderConfiguration = idpManager
                        .getProviderInitSettings(providerName);
                // The ignore flag is copied into the credential map so it travels with the server
                // request. The failure path of loginWithProviderConfiguration then finds it
                // through shouldBlockLogin and keeps the current session.
                Map<String, Object> authProviderInfo = data.toMap();
                if (isIgnoringAlreadyLoggedIn(additionalProviderInfo)) {
                    authProviderInfo.put("ignore_already_logged_in", Boolean.TRUE);
                }
                ProviderCredential providerCredential = new ProviderCredential(authProviderInfo);
                loginWithProviderConfiguration(activity, authProviderConfiguration, providerCredential, wrappedCallback);
            }
        };

        // Asynchronous: the provider's UI or SDK runs and resultCallback is called once it
        // finishes.
        idpManager.login(activity, providerName, additionalProviderInfo, resultCallback);
    }

    /**
     * Login with a credential the app already holds, with no provider UI. A credential carrying a
     * Gamebase access token is sent down the token path instead.
     */
    public void loginWithCredential(@NonNull final Activity activity,
                                    @NonNull ProviderCredential providerCredential,
                                    @Nullable final GamebaseDataCallback<AuthToken> callback) {
        // The report gets an empty map when the credential is null. reportedCallback is kept on
        // its own because the token path applies the outer wrapper itself.
        final GamebaseDataCallback<AuthToken> reportedCallback = reporting(callback, (report, authToken, exception) ->
                report.logLoginMapping(providerCredential != null ? providerCredential.toMap() : new HashMap<>(), exception));
        GamebaseDataCallback<AuthToken> wrappedCallback = wrapDataCallback(reportedCallback);

        // Checked before the credential is used, so a null credential ends with INVALID_PARAMETER
        // instead of failing on getProviderName.
        if (providerCredential == null) {
            Logger.w("GamebaseAuth", "login() failed : 'providerCredential' is null'");
            wrappedCallback.onCallback(null, GamebaseError
                    .newErrorWithAppendMessage("com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.INVALID_PARAMETER, "'providerCredential' is null"));
            return;
        }

        final String providerName = providerCredential.getProviderName();
        // A credential without a provider name cannot be matched to provider settings, so it is
        // refused up front.
        if (TextUtil.isEmpty(providerName)) {
            Logger.w("GamebaseAuth", "login() failed : 'providerName' is not exist'");
            wrappedCallback.onCallback(null, GamebaseError
                    .newErrorWithAppendMessage("com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.INVALID_PARAMETER, "'providerName' is empty'"));
            return;
        }

        Logger.d("GamebaseAuth", "login(" + providerName + ")");

        // The ignore flag is read from the credential here, not from a separate map as login does.
        if (isLoggedIn() && !isIgnoringAlreadyLoggedInCredential(providerCredential)) {
            wrappedCallback.onCallback(null, GamebaseError
                    .newErrorWithAppendMessage("com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.AUTH_IDP_LOGIN_FAILED, "You are already logged in."));
            return;
        }

        // Checked before the in-progress test on purpose: loginForLastLoggedIn makes its own check
        // and calls beginLoginProcess, so doing that here as well would make it reject its own
        // call. The unwrapped callback is passed because loginForLastLoggedIn wraps it itself.
        if (providerCredential.hasKey("gamebase_access_token")) {
            // false marks a caller-made credential; on failure onLastLoggedInLoginFailed then
            // keeps the session when the credential asks to ignore an existing login.
            loginForLastLoggedIn(activity, providerCredential, false, reportedCallback);
            return;
        }

        if (isLoginInProgress()) {
            Logger.e("GamebaseAuth", "Previous login process is not finished. Try to login after that previous one is finished.");
            wrappedCallback.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.AUTH_ALREADY_IN_PROGRESS_ERROR));
            return;
        }
        beginLoginProcess();

        // Looked up after beginLoginProcess, so the invalid-settings error below ends through the
        // wrapper like any other result.
        final AuthProviderConfiguration authProviderConfiguration = idpManager
                .getProviderInitSettings(providerName);
        if (authProviderConfiguration == null) {
            Logger.d("GamebaseAuth", "Invalid provider initSettings");

            wrappedCallback.onCallback(null, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.GamebaseAuth",
                    GamebaseError.AUTH_IDP_LOGIN_INVALID_IDP_INFO, providerName));
            return;
        }

        loginWithProviderConfiguration(activity, authProviderConfiguration, providerCredential, wrappedCallback);
    }

    /**
     * Logs in again with the stored Gamebase token. The in-memory token is used first, then the
     * one saved in preferences. For example, after a restart initialize has left memory empty, so
     * loadGamebaseToken supplies the token saved at the last login.
     */
    public void loginWithLastLoggedInProvider(@NonNull final Activity activity,
                                              @Nullable final GamebaseDataCallback<AuthToken> callback) {
        String providerName = getLastLoggedInProvider();
        String accessToken = getAccessToken();
        if (TextUtil.isEmpty(accessToken)) {
            AuthGamebaseToken gamebaseToken = loadGamebaseToken();
            accessToken = gamebaseToken.getAccessToken();
        }
        final String thirdIdpCode = getLastLoggedInThirdIdpCode();
        // The report captures the provider and third-IdP code read before the attempt, so it
        // records what was tried even if failure later resets them.
        final GamebaseDataCallback<AuthToken> reportedCallback = reporting(callback, (report, authToken, exception) ->
                report.logLogin(providerName, thirdIdpCode, exception));

        Logger.i("GamebaseAuth", "providerName: " + providerName);
        Logger.i("GamebaseAuth", "accessToken: " + maskToken(accessToken));

        // Nothing was saved by an earlier login, so the call fails with
        // AUTH_TOKEN_LOGIN_INVALID_LAST_LOGGED_IN_IDP without any network request.
        if (TextUtil.isEmpty(providerName)) {
            GamebaseException exception = GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.AUTH_TOKEN_LOGIN_INVALID_LAST_LOGGED_IN_IDP);
            GamebaseDataCallback<AuthToken> wrappedCallback = wrapDataCallback(reportedCallback);
            wrappedCallback.onCallback(null, exception);
            return;
        }

        // A provider name alone is not enough; without a token from memory or preferences the call
        // fails with AUTH_TOKEN_LOGIN_INVALID_TOKEN_INFO.
        if (TextUtil.isEmpty(accessToken)) {
            GamebaseException exception = GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.AUTH_TOKEN_LOGIN_INVALID_TOKEN_INFO);
            GamebaseDataCallback<AuthToken> wrappedCallback = wrapDataCallback(reportedCallback);
            wrappedCallback.onCallback(null, exception);
            return;
        }

        // The keys are the ones loginForLastLoggedIn reads back with getValue.
        Map<String, Object> credentials = new HashMap<>();
        credentials.put("provider_name", providerName);
        credentials.put("gamebase_access_token", accessToken);
        ProviderCredential providerCredential = new ProviderCredential(credentials);

        // true makes a failure always apply the server's clear and reset flags, since there is no
        // app credential asking to keep the session.
        loginForLastLoggedIn(activity, providerCredential, true, reportedCallback);
    }

    /**
     * Token login shared by loginWithLastLoggedInProvider and the token branch of
     * loginWithCredential. It wraps the callback itself and makes its own in-progress check.
     */
    private void loginForLastLoggedIn(@NonNull final Activity activity,
                                      @Nullable final ProviderCredential providerCredential,
                                      final boolean fromLastLoggedIn,
                                      @Nullable final GamebaseDataCallback<AuthToken> callback) {

        Logger.d("GamebaseAuth", "loginForLastLoggedIn()");

        final GamebaseDataCallback<AuthToken> wrappedCallback = wrapDataCallback(callback);

        if (isLoginInProgress()) {
            Logger.e("GamebaseAuth",
                    "Previous authentication process is not finished. Try to login after that previous one is finished.");
            wrappedCallback.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.AUTH_ALREADY_IN_PROGRESS_ERROR));
            return;
        }
        beginLoginProcess();

        // The values are cast to String, so a credential that stores a non-String under these keys
        // fails here with ClassCastException.
        final String providerName = (String) providerCredential.getValue("provider_name");
        String accessToken = (String) providerCredential.getValue("gamebase_access_token");

        if (TextUtil.isEmpty(providerName)) {
            wrappedCallback.onCallback(null, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.INVALID_PARAMETER, "'providerName' is empty'"));
            return;
        }

        if (TextUtil.isEmpty(accessToken)) {
            wrappedCallback.onCallback(null, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.INVALID_PARAMETER, "'accessToken' is empty"));
            return;
        }

        Logger.v("GamebaseAuth", "providerName: " + providerName);
        Logger.v("GamebaseAuth", "accessToken: " + maskToken(accessToken));

        // Check provider is enabled
        if (!idpManager.isProviderEnabled(providerName)) {
            wrappedCallback.onCallback(null, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.GamebaseAuth",
                    GamebaseError.AUTH_NOT_SUPPORTED_PROVIDER,
                    "This provider(" + providerName + ") does not support the loginForLastLoggedIn.\nPlease call Gamebase.login(\"" + providerName + "\")."));
            return;
        }

        // Extra parameters saved by the last successful credential login are sent again; when none
        // were saved, or they cannot be parsed, null is sent.
        Map<String, Object> lastLoginParams = null;
        try {
            lastLoginParams = PreferencesUtil.getMap("authExtraParams");
        } catch (JSONException e) {
            Logger.d("GamebaseAuth", e.toString());
        }

        progressController.show(activity);
        // Sends both the in-memory access token, which may be empty after a restart, and the token
        // from the credential; the server client decides how to use them.
        loginClient.loginWithToken(providerName, getAccessToken(), accessToken, lastLoginParams, new LoginClient.LoginListener() {
            @Override
            public void onSuccess(AuthToken authToken) {
                progressController.dismiss();
                // The stored third-IdP code is passed through, so a token login keeps the code
                // saved by the original provider login.
                onLoginSucceeded(providerName, authToken, getLastLoggedInThirdIdpCode());
                wrappedCallback.onCallback(authToken, null);
            }

            @Override
            public void onFailure(AuthToken authToken, GamebaseException exception, boolean shouldClearAuthToken, boolean shouldResetLastLoggedInProvider) {
                progressController.dismiss();

                // The server's flags say whether to clear the token and forget the provider;
                // onLastLoggedInLoginFailed decides whether they apply and ends the flow.
                onLastLoggedInLoginFailed(activity, providerName, authToken, exception, providerCredential, fromLastLoggedIn, shouldClearAuthToken, shouldResetLastLoggedInProvider, wrappedCallback);
            }
        });

    }

    /**
     * Sends a provider credential to the server. The callback passed in is already wrapped, so
     * each path here ends the flow by calling it once.
     */
    private void loginWithProviderConfiguration(@NonNull final Activity activity,
                                                @NonNull final AuthProviderConfiguration authProviderConfiguration,
                                                @NonNull final ProviderCredential providerCredential,
                                                @NonNull final GamebaseDataCallback<AuthToken> callback) {

        final String providerName = authProviderConfiguration.getProviderName();
        final String thirdIdpCode = authProviderConfiguration.getThirdIdpCode();

        // setLastLoggedInProvider only writes a non-empty code. Without this clear, a login with a
        // provider that has no third-IdP code would keep the code left by an earlier provider.
        if (TextUtil.isEmpty(thirdIdpCode)) {
            clearLastLoggedInThirdIdpCode();
        }

        progressController.show(activity);
        loginClient.loginWithCredential(authProviderConfiguration, providerCredential, new LoginClient.LoginWithCredentialListener() {
            @Override
            public void onSuccess(AuthToken authToken) {
                progressController.dismiss();

                onLoginSucceeded(providerName, authToken, thirdIdpCode);

                // The extra parameters are stored for loginForLastLoggedIn to send again; a
                // credential without them removes the stored ones so old values are not sent.
                try {
                    if (providerCredential.getExtraParams() != null) {
                        PreferencesUtil.putMap("authExtraParams", providerCredential.getExtraParams());
                    } else {
                        PreferencesUtil.remove("authExtraParams");
                    }
                } catch (JSONException e) {
                    Logger.e("GamebaseAuth", e.toString());
                }
                callback.onCallback(authToken, null);
            }

            @Override
            public void onFailure(AuthToken authToken, GamebaseException exception) {
                progressController.dismiss();
                int code = exception.getCode();
                Logger.d("GamebaseAuth", "loginWithIdPCredential.onFail, exception.code=" + code);

                // Network failures leave the session and the provider login as they are, so the
                // caller can retry without a new provider login.
                if (code == GamebaseError.SOCKET_ERROR || code == GamebaseError.SOCKET_RESPONSE_TIMEOUT) {
                    callback.onCallback(authToken, exception);
                    return;
                }

                // When a user is logged in and the credential asks to ignore that, the session is
                // kept. The provider is logged out only when it is not the one that session used.
                // Otherwise the token is cleared and the provider logged out, leaving the app
                // logged out.
                if (shouldBlockLogin(providerCredential)) {
                    if (!Gamebase.getLastLoggedInProvider().equalsIgnoreCase(providerName)) {
                        idpManager.logoutProvider(activity, providerName);
                    }
                } else {
                    clearAuthToken();
                    idpManager.logoutProvider(activity, providerName);
                }

                // A ban error may show the ban popup before the caller hears of it; handleBanInfo
                // passes null data either way.
                if (exception.getCode() == GamebaseError.BANNED_MEMBER) {
                    handleBanInfo(activity, exception, callback);
                    return;
                }

                callback.onCallback(authToken, exception);
            }
        });
    }

    /**
     * True only when the key is present with TRUE. A missing key or a null map gives false. A
     * non-Boolean value fails with ClassCastException, and a null value fails with
     * NullPointerException on unboxing.
     */
    private boolean isIgnoringAlreadyLoggedIn(@Nullable Map<String, Object> additionalProviderInfo) {
        return additionalProviderInfo != null
                && additionalProviderInfo.containsKey("ignore_already_logged_in")
                && (Boolean) additionalProviderInfo.get("ignore_already_logged_in");
    }

    /**
     * Same rule as isIgnoringAlreadyLoggedIn, read from the credential's own values.
     */
    private boolean isIgnoringAlreadyLoggedInCredential(@Nullable ProviderCredential providerCredential) {
        return providerCredential != null
                && providerCredential.hasKey("ignore_already_logged_in")
                && (Boolean) providerCredential.getValue("ignore_already_logged_in");
    }

    private boolean shouldBlockLogin(@Nullable ProviderCredential credential) {
        // True while a user is logged in and the credential asks to ignore that; the current session is then kept.
        return !TextUtil.isEmpty(Gamebase.getUserID()) && isIgnoringAlreadyLoggedInCredential(credential);
    }

    /**
     * Logs out of the server and then locally. Once logged in, the caller always gets a null
     * error, because a server failure still ends the local session.
     */
    public void logout(@Nullable final Activity activity,
                       @Nullable final Map<String, Object> logoutParams,
                       @Nullable final GamebaseCallback callback) {

        Logger.d("GamebaseAuth", "logout()");

        final GamebaseCallback wrappedCallback = wrapCallback(reporting(callback, (report, data, exception) -> report.logLogout(exception)));

        if (!isLoggedIn()) {
            wrappedCallback.onCallback(GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.NOT_LOGGED_IN));
            return;
        }

        final String userId = getUserId();
        final String accessToken = getAccessToken();

        Logger.i("GamebaseAuth", "userId: " + userId);
        Logger.i("GamebaseAuth", "accessToken: " + maskToken(accessToken));

        // Both values are checked before any server call, since the request is made with them.
        Preconditions.checkNotNullOrEmpty(userId, "userId");
        Preconditions.checkNotNullOrEmpty(accessToken, "accessToken");

        // Skipping token expiry does the local logout only, with no server call, and answers right
        // away.
        if (logoutParams != null
                    && logoutParams.containsKey("skip_expire_gamebase_token")
                    && (Boolean) logoutParams.get("skip_expire_gamebase_token")) {
            performLogout(activity, logoutParams);
            wrappedCallback.onCallback(null);
            return;
        }

        // The activity may be null, as when logout is started without a UI; no progress dialog is
        // shown then.
        if (activity != null) {
            progressController.show(activity);
        }
        logoutClient.logout(userId, accessToken, new LogoutClient.LogoutListener() {
            @Override
            public void onSuccess() {
                progressController.dismiss();
                performLogout(activity, logoutParams);

                wrappedCallback.onCallback(null);
            }

            @Override
            public void onFailure(GamebaseException gamebaseException) {
                if (activity != null) {
                    progressController.dismiss();
                }

                Logger.d("GamebaseAuth", gamebaseException.toString());
                performLogout(activity, logoutParams);
                wrappedCallback.onCallback(null);
            }
        });
    }

    /**
     * Deletes the account on the server. The local session is cleared only after the server
     * confirms, so a failed withdraw leaves the user logged in.
     */
    public void withdraw(@NonNull final Activity activity,
                         @Nullable GamebaseCallback callback) {

        Logger.d("GamebaseAuth", "withdraw()");

        final GamebaseCallback wrappedCallback = wrapCallback(reporting(callback, (report, data, exception) -> report.logWithdraw(exception)));

        if (!isLoggedIn()) {
            wrappedCallback.onCallback(GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.NOT_LOGGED_IN));
            return;
        }

        final String userId = getUserId();
        final String accessToken = getAccessToken();

        Logger.i("GamebaseAuth", "userId: " + userId);
        Logger.i("GamebaseAuth", "accessToken: " + maskToken(accessToken));

        Preconditions.checkNotNullOrEmpty(userId, "userId");
        Preconditions.checkNotNullOrEmpty(accessToken, "accessToken");

        progressController.show(activity);
        withdrawClient.withdraw(userId, accessToken, new WithdrawClient.WithdrawListener() {
            @Override
            public void onSuccess() {
                progressController.dismiss();
                performWithdraw(activity);

                wrappedCallback.onCallback(null);
            }

            @Override
            public void onFailure(GamebaseException gamebaseException) {
                progressController.dismiss();

                // The caller is told first. The shared error handler then runs after the callback
                // returns, so it sees the same error the caller just handled.
                wrappedCallback.onCallback(gamebaseException);

                GamebaseErrorHandler.handleError(gamebaseException);
            }
        });
    }

    /**
     * Asks the server to schedule a withdrawal for the current user. It changes no local state and
     * shows no progress dialog; the result carries the withdrawal info.
     */
    public void requestTemporaryWithdrawal(@NonNull final GamebaseDataCallback<TemporaryWithdrawalInfo> callback) {
        final GamebaseDataCallback<TemporaryWithdrawalInfo> wrappedCallback = wrapDataCallback(reporting(callback,
                (report, info, exception) -> report.logTemporaryWithdrawal(exception)));

        Logger.d("GamebaseAuth", "requestTemporaryWithdrawal()");

        if (!isLoggedIn()) {
            wrappedCallback.onCallback(null,
                    GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.NOT_LOGGED_IN));
            return;
        }

        final String userId = getUserId();
        final String accessToken = getAccessToken();

        temporaryWithdrawalClient.requestTemporaryWithdrawal(userId,
                accessToken,
                new TemporaryWithdrawalClient.RequestListener() {
                    @Override
                    public void onSuccess(@NonNull TemporaryWithdrawalInfo temporaryWithdrawalInfo) {
                        Logger.v("GamebaseAuth", "requestTemporaryWithdrawal succeeded");
                        wrappedCallback.onCallback(temporaryWithdrawalInfo, null);
                    }

                    @Override
                    public void onFailure(GamebaseException exception) {
                        Logger.w("GamebaseAuth", "requestTemporaryWithdrawal failed : " + exception.toString());
                        wrappedCallback.onCallback(null, exception);
                    }
                });
    }

    /**
     * Cancels a scheduled withdrawal for the current user; like the request, it changes no local
     * session state.
     */
    public void cancelTemporaryWithdrawal(@NonNull final GamebaseCallback callback) {
        final GamebaseCallback wrappedCallback = wrapCallback(reporting(callback,
                (report, data, exception) -> report.logCancelTemporaryWithdrawal(exception)));

        Logger.d("GamebaseAuth", "cancelTemporaryWithdrawal()");

        if (!isLoggedIn()) {
            wrappedCallback.onCallback(GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.NOT_LOGGED_IN));
            return;
        }

        final String userId = getUserId();
        final String accessToken = getAccessToken();

        temporaryWithdrawalClient.cancelTemporaryWithdrawal(userId,
                accessToken,
                new TemporaryWithdrawalClient.CancelListener() {
                    @Override
                    public void onSuccess() {
                        Logger.v("GamebaseAuth", "cancelTemporaryWithdrawal succeeded");
                        wrappedCallback.onCallback(null);
                    }

                    @Override
                    public void onFailure(GamebaseException exception) {
                        Logger.w("GamebaseAuth", "cancelTemporaryWithdrawal failed : " + exception.toString());
                        wrappedCallback.onCallback(exception);
                    }
                });
    }

    /**
     * Builds ban details from the last recorded error. It returns null when the last wrapped
     * operation succeeded or when that error holds no ban data, so it must be read right after a
     * ban failure.
     */
    public BanInfo getBanInfo() {
        GamebaseException exception = getLastAuthException();
        if (exception == null) {
            Logger.w("GamebaseAuth", "getBanInfo() : null");
            return null;
        }

        BanInfo banInfo = BanInfo.from(exception);
        if (banInfo == null) {
            Logger.w("GamebaseAuth", "getBanInfo() : null");
            return null;
        }

        return banInfo;
    }

    /**
     * Asks the server for transfer account info for the logged-in user. On failure the info object
     * the server returned, if any, is still passed to the caller with the error.
     */
    public void askTransferAccount(@NonNull final GamebaseDataCallback<TransferAccountInfo> callback) {
        final GamebaseDataCallback<TransferAccountInfo> wrappedCallback = wrapDataCallback(reporting(callback,
                (report, info, exception) -> report.logIssueTransfer(info, exception)));

        Logger.d("GamebaseAuth", "askTransferAccount()");

        if (!isLoggedIn()) {
            wrappedCallback.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.NOT_LOGGED_IN));
            return;
        }

        final String userId = getUserId();
        final String accessToken = getAccessToken();

        transferAccountClient.askTransferAccount(userId, accessToken, new TransferAccountClient.AskListener() {

            @Override
            public void onFailure(TransferAccountInfo transferAccountInfo, GamebaseException exception) {
                Logger.d("GamebaseAuth", exception.toString());
                wrappedCallback.onCallback(transferAccountInfo, exception);
            }

            @Override
            public void onSuccess(TransferAccountInfo transferAccountInfo) {
                wrappedCallback.onCallback(transferAccountInfo, null);
            }
        });
    }

    /**
     * Reads the existing transfer account info without creating a new one; failures pass the
     * returned info along like askTransferAccount.
     */
    public void queryTransferAccount(@NonNull final GamebaseDataCallback<TransferAccountInfo> callback) {
        final GamebaseDataCallback<TransferAccountInfo> wrappedCallback = wrapDataCallback(reporting(callback,
                (report, info, exception) -> report.logQueryTransfer(info, exception)));

        Logger.d("GamebaseAuth", "askTransferAccount()");

        if (!isLoggedIn()) {
            wrappedCallback.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.NOT_LOGGED_IN));
            return;
        }

        final String userId = getUserId();
        final String accessToken = getAccessToken();

        transferAccountClient.queryTransferAccount(userId, accessToken, new TransferAccountClient.QueryListener() {
            @Override
            public void onSuccess(TransferAccountInfo transferAccountInfo) {
                wrappedCallback.onCallback(transferAccountInfo, null);
            }

            @Override
            public void onFailure(TransferAccountInfo transferAccountInfo, GamebaseException exception) {
                Logger.d("GamebaseAuth", exception.toString());
                wrappedCallback.onCallback(transferAccountInfo, exception);
            }
        });
    }

    /**
     * The current user id and token are read without a logged-in check and sent as they are; the
     * server's answer decides the result, which passes the info and the error through.
     */
    public void renewTransferAccount(@NonNull TransferAccountRenewConfiguration transferAccountRenewConfiguration,
                                     final @NonNull GamebaseDataCallback<TransferAccountInfo> callback) {
        String userId = getUserId();
        String accessToken = getAccessToken();
        Logger.d("GamebaseAuth", "renewTransferAccount()");

        // The renew configuration is captured so the report records what was asked for next to the
        // outcome.
        final GamebaseDataCallback<TransferAccountInfo> wrappedCallback = wrapDataCallback(reporting(callback,
                (report, info, exception) -> report.logRenewTransfer(transferAccountRenewConfiguration, info, exception)));

        transferAccountClient.renewTransferAccount(userId, accessToken, transferAccountRenewConfiguration, new TransferAccountClient.RenewListener() {
            @Override
            public void onFailure(TransferAccountInfo transferAccountInfo, GamebaseException exception) {
                Logger.d("GamebaseAuth", exception.toString());
                wrappedCallback.onCallback(transferAccountInfo, exception);
            }

            @Override
            public void onSuccess(TransferAccountInfo transferAccountInfo) {
                wrappedCallback.onCallback(transferAccountInfo, null);
            }
        });
    }

    /**
     * Local logout shared by logout and callers in the same package. It clears and persists an
     * empty token, logs out of every provider unless skip_idp_logout is TRUE, and then tells the
     * listeners.
     */
    void performLogout(@Nullable Activity activity, @Nullable Map<String, Object> logoutParams) {
        clearAuthToken();

        if (logoutParams == null
                || !logoutParams.containsKey("skip_idp_logout")
                || !(Boolean) logoutParams.get("skip_idp_logout")) {
            idpManager.logoutAll(activity);
        }

        // authToken here is the fresh empty token clearAuthToken just set, so listeners receive a
        // logged-out token with null provider codes.
        notifyListeners(authToken);
    }

    /**
     * Local withdraw: like performLogout, but it always withdraws from every provider and takes no
     * parameters to skip that.
     */
    private void performWithdraw(@NonNull Activity activity) {
        clearAuthToken();

        idpManager.withdrawAll(activity);

        notifyListeners(authToken);
    }

    /**
     * Links another provider account to the logged-in user. The current user id and token are
     * captured before the asynchronous provider login, so the mapping targets the account active
     * at the time of the call.
     */
    public void addMapping(@NonNull final Activity activity,
                           @NonNull final String providerName,
                           @Nullable final Map<String, Object> additionalProviderInfo,
                           @Nullable final GamebaseDataCallback<AuthToken> callback) {

        Logger.d("GamebaseAuth", "addMapping(" + providerName + ")");

        final GamebaseDataCallback<AuthToken> wrappedCallback = wrapDataCallback(reporting(callback,
                (report, authToken, exception) -> report.logMapping(providerName, additionalProviderInfo, exception)));

        if (!isLoggedIn()) {
            wrappedCallback.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.NOT_LOGGED_IN));
            return;
        }

        final String currentUserId = getUserId();
        final String currentToken = getAccessToken();

        Preconditions.checkNotNullOrEmpty(currentUserId, "userId");
        Preconditions.checkNotNullOrEmpty(currentToken, "accessToken");

        Logger.v("GamebaseAuth", "userId: " + (currentUserId == null ? "null" : currentUserId));
        Logger.v("GamebaseAuth", "accessToken: " + maskToken(currentToken));

        // The login flag also serializes mapping flows, so a login and a mapping never run at the
        // same time.
        if (isLoginInProgress()) {
            Logger.w("GamebaseAuth", "Previous login process is not finished. Try to login after that previous one is finished.");
            wrappedCallback.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.AUTH_ALREADY_IN_PROGRESS_ERROR));
            return;
        }
        beginLoginProcess();

        Runnable addMappingRunnable = new Runnable() {
            @Override
            public void run() {
                loginWithProvider(activity, providerName, additionalProviderInfo, wrappedCallback, currentUserId, currentToken);
            }
        };

        // After an earlier already-mapped failure the provider session was left open. It is logged
        // out first, and the mapping continues on the UI thread once logout reports back, whether
        // or not logout succeeded. The provider of the current login is not logged out, so that
        // session stays.
        if (isMappingPending()) {
            setMappingPending(false);

            if (!providerName.equalsIgnoreCase(Gamebase.getLastLoggedInProvider())) {
                idpManager.logoutAsync(activity, providerName, exception -> activity.runOnUiThread(addMappingRunnable));
            } else {
                addMappingRunnable.run();
            }
        } else {
            addMappingRunnable.run();
        }
    }

    /**
     * Runs the provider login for addMapping and hands the resulting credential and provider
     * settings to addMappingWithProvider; a provider failure ends the flow through the wrapped
     * callback.
     */
    private void loginWithProvider(@NonNull final Activity activity, @NonNull final String providerName,
                                   @Nullable final Map<String, Object> additionalProviderInfo, @NonNull final GamebaseDataCallback<AuthToken> wrappedCallback,
                                   @NonNull final String currentUserId, @NonNull final String currentToken) {
        idpManager.login(activity, providerName, additionalProviderInfo, new GamebaseDataCallback<ProviderCredential>() {
            @Override
            public void onCallback(@Nullable ProviderCredential credential, @Nullable GamebaseException exception) {
                if (exception != null) {
                    Logger.d("GamebaseAuth", "Login to provider " + providerName + " failed.");
                    wrappedCallback.onCallback(null, exception);
                    return;
                }

                AuthProviderConfiguration authProviderConfiguration = idpManager
                        .getProviderInitSettings(providerName);

                addMappingWithProvider(activity, providerName, currentUserId, currentToken, authProviderConfiguration, credential, wrappedCallback);
            }
        });
    }

    /**
     * Adds a mapping from a credential the app already holds, so no provider UI runs. Settings are
     * looked up before the in-progress check, but a missing entry is reported only after
     * beginLoginProcess.
     */
    public void addMappingWithCredential(@NonNull final Activity activity,
                                         @NonNull final ProviderCredential providerCredential,
                                         @Nullable final GamebaseDataCallback<AuthToken> callback) {

        final String providerName = providerCredential.getProviderName();
        Logger.d("GamebaseAuth", "addMapping with IdP Credential(" + providerName + ")");

        final GamebaseDataCallback<AuthToken> wrappedCallback = wrapDataCallback(reporting(callback,
                (report, authToken, exception) -> report.logAddMappingCredential(providerCredential.toMap(), exception)));

        if (!isLoggedIn()) {
            wrappedCallback.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.NOT_LOGGED_IN));
            return;
        }

        final String currentUserId = getUserId();
        final String currentToken = getAccessToken();

        Preconditions.checkNotNullOrEmpty(currentUserId, "userId");
        Preconditions.checkNotNullOrEmpty(currentToken, "accessToken");

        Logger.v("GamebaseAuth", "userId: " + (currentUserId == null ? "null" : currentUserId));
        Logger.v("GamebaseAuth", "accessToken: " + maskToken(currentToken));

        AuthProviderConfiguration authProviderConfiguration = idpManager.getProviderInitSettings(providerName);

        if (isLoginInProgress()) {
            Logger.e("GamebaseAuth", "Previous login process is not finished. Try to login after that previous one is finished.");
            wrappedCallback.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.AUTH_ALREADY_IN_PROGRESS_ERROR));
            return;
        }
        beginLoginProcess();
        // Ends through the wrapper, so the flag set just above is cleared.
        if (authProviderConfiguration == null) {
            wrappedCallback.onCallback(null, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.AUTH_ADD_MAPPING_INVALID_IDP_INFO, providerName));
            return;
        }

        addMappingWithProvider(activity, providerName, currentUserId, currentToken, authProviderConfiguration, providerCredential, wrappedCallback);
    }

    /**
     * Removes a provider mapping from the logged-in account. Unlike the other flows there is no
     * report entry. It still takes the login flag, so it cannot overlap a login or mapping.
     */
    public void removeMapping(@NonNull final Activity activity, final String providerName, @Nullable GamebaseCallback callback) {
        Logger.d("GamebaseAuth", "removeMapping(" + providerName + ")");

        final GamebaseCallback wrappedCallback = wrapCallback(callback);

        if (!isLoggedIn()) {
            wrappedCallback.onCallback(GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.NOT_LOGGED_IN));
            return;
        }

        final String lastLoggedInProvider = getLastLoggedInProvider();
        final String userId = getUserId();
        final String accessToken = getAccessToken();

        Logger.i("GamebaseAuth", "lastLoggedInProvider: " + lastLoggedInProvider);
        Logger.i("GamebaseAuth", "userId: " + userId);
        Logger.i("GamebaseAuth", "accessToken: " + maskToken(accessToken));

        Preconditions.checkNotNullOrEmpty(userId, "userId");
        Preconditions.checkNotNullOrEmpty(accessToken, "accessToken");

        if (isLoginInProgress()) {
            Logger.e("GamebaseAuth", "Previous login process is not finished. Try to login after that previous one is finished.");
            wrappedCallback.onCallback(GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.AUTH_ALREADY_IN_PROGRESS_ERROR));
            return;
        }
        beginLoginProcess();

        progressController.show(activity);
        addMappingClient.removeMapping(providerName, userId, accessToken, new AddMappingClient.RemoveMappingListener() {
            @Override
            public void onFailure(AuthToken authToken, GamebaseException gamebaseException) {
                progressController.dismiss();

                wrappedCallback.onCallback(gamebaseException);
            }

            @Override
            public void onSuccess(AuthToken authToken) {
                progressController.dismiss();

                // Only the mapping list of the current token is updated; the provider is then
                // logged out because the removed mapping no longer needs its session.
                onMappingSucceeded(activity, providerName, authToken);
                wrappedCallback.onCallback(null);
            }
        });
    }

    /**
     * Forces a mapping that the server refused because the provider account belongs to another
     * member. forcingMappingKey comes from that refusal. User id and token are read before the
     * logged-in check, so they may be empty when the call is refused.
     */
    public void addMappingForciblyWithIdp(
            @NonNull final Activity activity,
            @NonNull final String providerName,
            @NonNull String forcingMappingKey,
            @Nullable final Map<String, Object> additionalProviderInfo,
            @Nullable final GamebaseDataCallback<AuthToken> callback) {
        final GamebaseDataCallback<AuthToken> wrappedCallback = wrapDataCallback(reporting(callback,
                (report, authToken, exception) -> report.logForcingMappingWithInfo(forcingMappingKey, providerName, additionalProviderInfo, exception)));

        Logger.d("GamebaseAuth", "addMappingForcibly with IdP Login(" + providerName + ")");

        Logger.i("GamebaseAuth", "forcingMappingKey: " + forcingMappingKey);
        Logger.i("GamebaseAuth", "additionalProviderInfo: " + additionalProviderInfo);

        String userId = getUserId();
        String accessToken = getAccessToken();

        Logger.i("GamebaseAuth", "userId: " + userId);
        Logger.i("GamebaseAuth", "accessToken: " + maskToken(accessToken));

        if (!isLoggedIn()) {
            wrappedCallback.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.NOT_LOGGED_IN));
            return;
        }

        if (isLoginInProgress()) {
            Logger.e("GamebaseAuth", "Previous login process is not finished. Try to login after that previous one is finished.");
            wrappedCallback.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.AUTH_ALREADY_IN_PROGRESS_ERROR));
            return;
        }
        beginLoginProcess();

        Runnable addMappingRunnable = new Runnable() {
            @Override
            public void run() {
                loginWithProviderForcibly(activity, providerName, additionalProviderInfo, wrappedCallback, userId, accessToken, forcingMappingKey);
            }
        };

        // Same pending-mapping handling as addMapping: the provider left open by the earlier
        // failure is logged out first, unless it is the current login's provider.
        if (isMappingPending()) {
            setMappingPending(false);

            if (!providerName.equalsIgnoreCase(Gamebase.getLastLoggedInProvider())) {
                idpManager.logoutAsync(activity, providerName, exception -> activity.runOnUiThread(addMappingRunnable));
            } else {
                addMappingRunnable.run();
            }
        } else {
            addMappingRunnable.run();
        }
    }

    /**
     * The forcible twin of loginWithProvider; it passes the mapping key on to
     * addMappingForciblyWithProvider after the provider login.
     */
    private void loginWithProviderForcibly(final @NonNull Activity activity,
                                           final @NonNull String providerName,
                                           final @Nullable Map<String, Object> additionalProviderInfo,
                                           final @NonNull GamebaseDataCallback<AuthToken> wrappedCallback,
                                           final @NonNull String currentUserId,
                                           final @NonNull String currentToken,
                                           final @NonNull String mappingKey) {
        idpManager.login(activity, providerName, additionalProviderInfo, new GamebaseDataCallback<ProviderCredential>() {
            @Override
            public void onCallback(@Nullable ProviderCredential credential, @Nullable GamebaseException exception) {
                if (exception != null) {
                    Logger.d("GamebaseAuth", "Login to provider " + providerName + " failed.");
                    wrappedCallback.onCallback(null, exception);
                    return;
                }

                AuthProviderConfiguration authProviderConfiguration = idpManager
                        .getProviderInitSettings(providerName);
                Logger.v("GamebaseAuth", "authProviderConfiguration: " + authProviderConfiguration);

                addMappingForciblyWithProvider(activity, providerName, currentUserId, currentToken,
                        mappingKey, authProviderConfiguration, credential, wrappedCallback);
            }
        });
    }

    /**
     * Forces a mapping from an app-held credential, so no provider UI runs; a missing provider
     * setting ends the flow after beginLoginProcess.
     */
    public void addMappingForciblyWithCredential(
            @NonNull final Activity activity,
            @NonNull final ProviderCredential providerCredential,
            @NonNull String forcingMappingKey,
            @Nullable final GamebaseDataCallback<AuthToken> callback) {
        final GamebaseDataCallback<AuthToken> wrappedCallback = wrapDataCallback(reporting(callback,
                (report, authToken, exception) -> report.logForcingMappingWithCredential(forcingMappingKey, providerCredential.toMap(), exception)));

        String providerName = providerCredential.getProviderName();
        Logger.d("GamebaseAuth", "addMappingForcibly with IdP Credential(" + providerName + ")");

        Logger.i("GamebaseAuth", "forcingMappingKey: " + forcingMappingKey);

        String userId = getUserId();
        String accessToken = getAccessToken();

        Logger.i("GamebaseAuth", "userId: " + userId);
        Logger.i("GamebaseAuth", "accessToken: " + maskToken(accessToken));

        if (!isLoggedIn()) {
            wrappedCallback.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.NOT_LOGGED_IN));
            return;
        }

        if (isLoginInProgress()) {
            Logger.e("GamebaseAuth", "Previous login process is not finished. Try to login after that previous one is finished.");
            wrappedCallback.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.AUTH_ALREADY_IN_PROGRESS_ERROR));
            return;
        }
        beginLoginProcess();

        AuthProviderConfiguration authProviderConfiguration = idpManager.getProviderInitSettings(providerName);
        Logger.v("GamebaseAuth", "authProviderConfiguration: " + authProviderConfiguration);
        if (authProviderConfiguration == null) {
            wrappedCallback.onCallback(null, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.AUTH_ADD_MAPPING_INVALID_IDP_INFO, providerName));
            return;
        }

        addMappingForciblyWithProvider(activity, providerName, userId, accessToken, forcingMappingKey,
                authProviderConfiguration, providerCredential, wrappedCallback);
    }

    /**
     * Forces a mapping from a ticket that carries the mapping key, provider code and provider
     * access token. No provider login or credential is needed, and the ticket's provider code
     * picks the provider settings.
     */
    public void addMappingForciblyWithTicket(@NonNull final Activity activity,
                                             @NonNull ForcingMappingTicket forcingMappingTicket,
                                             @Nullable final GamebaseDataCallback<AuthToken> callback) {

        final GamebaseDataCallback<AuthToken> wrappedCallback = wrapDataCallback(reporting(callback,
                (report, authToken, exception) -> report.logForcingMappingTicket(forcingMappingTicket, exception)));

        Logger.d("GamebaseAuth", "addMappingForcibly with ForcingMappingTicket");

        if (!isLoggedIn()) {
            wrappedCallback.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.NOT_LOGGED_IN));
            return;
        }

        String currentUserId = getUserId();
        String currentToken = getAccessToken();

        Logger.v("GamebaseAuth", "currentUserId: " + currentUserId);
        Logger.v("GamebaseAuth", "currentUserAccessToken: " + maskToken(currentToken));

        // The logged-in check runs first, so a null ticket while logged out is reported as
        // NOT_LOGGED_IN.
        if (forcingMappingTicket == null) {
            wrappedCallback.onCallback(null, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.INVALID_PARAMETER, "forcingMappingTicket is null!"));
            return;
        }

        String providerName = forcingMappingTicket.idPCode;
        Logger.v("GamebaseAuth", "providerName: " + providerName);
        Logger.v("GamebaseAuth", "forcingMappingTicket: " + forcingMappingTicket);

        if (isLoginInProgress()) {
            Logger.e("GamebaseAuth", "Previous process is not finished. Try after that previous one is finished.");
            wrappedCallback.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.AUTH_ALREADY_IN_PROGRESS_ERROR));
            return;
        }
        beginLoginProcess();

        AuthProviderConfiguration authProviderConfiguration = idpManager.getProviderInitSettings(providerName);
        Logger.v("GamebaseAuth", "authProviderConfiguration: " + authProviderConfiguration);
        if (authProviderConfiguration == null) {
            wrappedCallback.onCallback(null, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.AUTH_ADD_MAPPING_INVALID_IDP_INFO, providerName));
            return;
        }

        String thirdIdpCode = authProviderConfiguration.getThirdIdpCode();
        progressController.show(activity);

        // Success updates the login state through the shared listener. Unlike the credential
        // paths, a failure here neither logs out a provider nor sets the mapping-pending flag.
        final AddMappingClient.AddMappingListener listener = createMappingListener(providerName, thirdIdpCode, wrappedCallback);
        addMappingClient.addMappingForciblyWithTicket(currentUserId, currentToken, forcingMappingTicket.forcingMappingKey, authProviderConfiguration,
                forcingMappingTicket.idPCode, forcingMappingTicket.accessToken, new AddMappingClient.AddMappingListener() {
                    @Override
                    public void onSuccess(AuthToken authToken) {
                        progressController.dismiss();
                        listener.onSuccess(authToken);
                    }

                    @Override
                    public void onFailure(AuthToken authToken, GamebaseException gamebaseException) {
                        progressController.dismiss();
                        listener.onFailure(authToken, gamebaseException);
                    }
                });
    }

    /**
     * Returns null before initialize; otherwise it reads the named provider value through the
     * provider manager.
     */
    public String getProviderConfigValue(@NonNull final String configName) {
        if (idpManager == null) {
            return null;
        }

        return idpManager.getProviderData(configName);
    }

    /**
     * Takes over an account by its transfer id and password, logging in as a new guest identity.
     * It is allowed only when logged out or logged in as guest, and it does not take the login
     * flag.
     */
    public void transferAccountWithIdpLogin(@NonNull final String accountId,
                                            @NonNull String accountPassword,
                                            @NonNull final GamebaseDataCallback<AuthToken> callback) {
        Logger.d("GamebaseAuth", "transferAccountWithIdPLogin()");

        final GamebaseDataCallback<AuthToken> wrappedCallback = wrapDataCallback(reporting(callback,
                (report, authToken, exception) -> report.logTransferAccount(accountId, authToken, exception)));

        // A logged-in user of any provider other than guest is refused with
        // NOT_GUEST_OR_HAS_OTHERS, naming that provider in the message.
        if (isLoggedIn() && !getLastLoggedInProvider().equalsIgnoreCase("guest")) {
            GamebaseException exception = GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.NOT_GUEST_OR_HAS_OTHERS, getLastLoggedInProvider());
            Logger.w("GamebaseAuth", exception.getMessage());
            wrappedCallback.onCallback(null, exception);
            return;
        }

        AuthProviderConfiguration guestAuthProviderConfiguration = idpManager.getProviderInitSettings("guest");

        Logger.i("GamebaseAuth", "access token: " + maskToken(isLoggedIn() ? getAccessToken() : null));
        // A new guest token is made for each attempt and sent with the transfer, so a success
        // leaves the device logged in with that guest identity.
        String guestToken = AuthProviderManager.createGuestAccessToken();
        Logger.i("GamebaseAuth", "Guest IdP access token: " + maskToken(guestToken));

        ProviderCredential providerCredential = new ProviderCredential("guest", guestToken, null);
        if (guestAuthProviderConfiguration == null) {
            Logger.d("GamebaseAuth", "Invalid provider initSettings");
            wrappedCallback.onCallback(null, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.GamebaseAuth", GamebaseError.AUTH_IDP_LOGIN_INVALID_IDP_INFO, "guest"));
            return;
        }

        transferAccountClient.transferAccount(accountId, accountPassword, guestAuthProviderConfiguration, providerCredential, new TransferAccountClient.AskWithListener() {
            @Override
            public void onFailure(AuthToken authToken, GamebaseException exception) {
                // A response timeout also makes the shared network client reconnect before the
                // error is passed on.
                if (exception.getCode() == GamebaseError.SOCKET_RESPONSE_TIMEOUT) {
                    TcgbClient tcgbClient = TcgbClient.getInstance();
                    tcgbClient.reconnect();
                }

                Logger.d("GamebaseAuth", exception.toString());
                wrappedCallback.onCallback(authToken, exception);
            }

            @Override
            public void onSuccess(AuthToken authToken) {
                // Success is stored like a guest login with no third-IdP code, which updates the
                // last provider and tells the listeners.
                onLoginSucceeded("guest", authToken, null);
                wrappedCallback.onCallback(authToken, null);
            }
        });
    }

    /**
     * Clears the third-IdP code and swaps in an empty token, which also overwrites the stored
     * Gamebase token. The last provider name stays, so a later loginWithLastLoggedInProvider fails
     * on the missing token rather than the provider.
     */
    private void clearAuthToken() {
        Logger.d("GamebaseAuth", "clearAuthToken()");

        clearLastLoggedInThirdIdpCode();
        setAuthToken(null);
    }

    private void clearLastLoggedInThirdIdpCode() {
        PreferencesUtil.remove("auth_last_logged_in_third_idp_code");
        lastLoggedInThirdIdpCode = null;
    }

    /**
     * Sends the mapping request for a credential. Network errors pass straight through. An
     * already-mapped error keeps the provider session and sets the pending flag. Any other error
     * logs the provider out, and the shared error handler runs before the caller is told.
     */
    private void addMappingWithProvider(@NonNull final Activity activity,
                                        @NonNull final String providerName,
                                        @NonNull String currentUserId,
                                        @NonNull String currentToken,
                                        @NonNull AuthProviderConfiguration authProviderConfiguration,
                                        @NonNull final ProviderCredential providerCredential,
                                        @NonNull final GamebaseDataCallback<AuthToken> callback) {
        String thirdIdpCode = authProviderConfiguration.getThirdIdpCode();
        progressController.show(activity);

        // The shared listener holds the success handling; this outer listener only dismisses the
        // progress dialog and handles failure first.
        final AddMappingClient.AddMappingListener listener = createMappingListener(providerName, thirdIdpCode, callback);
        addMappingClient.addMapping(currentUserId, currentToken, authProviderConfiguration,
                providerCredential, new AddMappingClient.AddMappingListener() {
                    @Override
                    public void onSuccess(AuthToken authToken) {
                        progressController.dismiss();
                        listener.onSuccess(authToken);
                    }

                    @Override
                    public void onFailure(AuthToken authToken, GamebaseException gamebaseException) {
                        progressController.dismiss();

                        if (gamebaseException != null) {
                            int code = gamebaseException.getCode();
                            if (code == GamebaseError.SOCKET_ERROR || code == GamebaseError.SOCKET_RESPONSE_TIMEOUT) {
                                listener.onFailure(authToken, gamebaseException);
                                return;
                            }

                            if (code == GamebaseError.AUTH_ADD_MAPPING_ALREADY_MAPPED_TO_OTHER_MEMBER) {
                                setMappingPending(true);
                            } else {
                                if (idpManager != null) {
                                    idpManager.logoutProvider(activity, providerName);
                                }
                            }

                            GamebaseErrorHandler.handleError(gamebaseException);
                        }
                        listener.onFailure(authToken, gamebaseException);
                    }
                });
    }

    /**
     * Order matters: the provider is persisted first, then the token is set and saved, and only
     * then are listeners told, so a listener reading the last provider or the token sees the new
     * values.
     */
    private void onLoginSucceeded(
            @NonNull String providerName,
            @NonNull AuthToken authToken,
            @Nullable String thirdIdpCode) {
        setLastLoggedInProvider(providerName, thirdIdpCode);
        setAuthToken(authToken);
        notifyListenersWithValue(authToken, providerName, thirdIdpCode);
    }

    /**
     * Only the mapping list is copied into the current token; the user id and access token stay
     * the same. The provider is logged out afterwards because the change is already recorded on
     * the server.
     */
    private void onMappingSucceeded(
            @NonNull Activity activity,
            @NonNull String providerName,
            @NonNull AuthToken authToken) {

        getAuthToken().setAuthMappingList(authToken.getAuthMappingList());
        idpManager.logoutProvider(activity, providerName);
    }

    /**
     * Forcible mapping request. Unlike addMappingWithProvider, any non-network failure logs the
     * provider out and never sets the pending flag.
     */
    private void addMappingForciblyWithProvider(@NonNull final Activity activity,
                                                @NonNull final String providerName,
                                                @NonNull String currentUserId,
                                                @NonNull String currentToken,
                                                @NonNull String mappingKey,
                                                @NonNull AuthProviderConfiguration authProviderConfiguration,
                                                @NonNull final ProviderCredential providerCredential,
                                                @NonNull final GamebaseDataCallback<AuthToken> callback) {
        String thirdIdpCode = authProviderConfiguration.getThirdIdpCode();
        progressController.show(activity);

        final AddMappingClient.AddMappingListener listener = createMappingListener(providerName, thirdIdpCode, callback);
        addMappingClient.addMappingForcibly(currentUserId, currentToken, mappingKey, authProviderConfiguration,
                providerCredential, new AddMappingClient.AddMappingListener() {
                    @Override
                    public void onSuccess(AuthToken authToken) {
                        progressController.dismiss();
                        listener.onSuccess(authToken);
                    }

                    @Override
                    public void onFailure(AuthToken authToken, GamebaseException gamebaseException) {
                        progressController.dismiss();

                        if (gamebaseException != null) {
                            int code = gamebaseException.getCode();
                            if (code == GamebaseError.SOCKET_ERROR || code == GamebaseError.SOCKET_RESPONSE_TIMEOUT) {
                                listener.onFailure(authToken, gamebaseException);
                                return;
                            }

                            if (idpManager != null) {
                                idpManager.logoutProvider(activity, providerName);
                            }
                            GamebaseErrorHandler.handleError(gamebaseException);
                        }
                        listener.onFailure(authToken, gamebaseException);
                    }

                });
    }

    /**
     * Handles a failed token login. Network errors pass through untouched. Otherwise the server's
     * clear and reset flags apply and the provider is logged out, except when a caller credential
     * asks to keep an existing session.
     */
    private void onLastLoggedInLoginFailed(
            @NonNull final Activity activity,
            final String providerName,
            @Nullable final AuthToken authToken,
            @NonNull GamebaseException exception,
            @Nullable final ProviderCredential providerCredential,
            final boolean fromLastLoggedIn,
            final boolean shouldClearAuthToken,
            final boolean shouldResetLastLoggedInProvider,
            @NonNull final GamebaseDataCallback<AuthToken> callback) {
        int code = exception.getCode();

        Logger.d("GamebaseAuth", "onLastLoggedInLoginFailed, exception.code=" + code);

        if (code == GamebaseError.SOCKET_ERROR || code == GamebaseError.SOCKET_RESPONSE_TIMEOUT) {
            callback.onCallback(authToken, exception);
            return;
        }

        // For example, loginWithCredential with a Gamebase token and ignore_already_logged_in
        // while logged in has fromLastLoggedIn false and shouldBlockLogin true; the session and
        // provider login are kept and only the error is reported.
        if (fromLastLoggedIn || !shouldBlockLogin(providerCredential)) {
            Logger.d("GamebaseAuth", "shouldClearAuthToken: " + shouldClearAuthToken);
            if (shouldClearAuthToken) {
                Logger.d("GamebaseAuth", "Reset AuthToken to null.");
                clearAuthToken();
            }

            Logger.d("GamebaseAuth", "shouldResetLastLoggedInProvider: " + shouldResetLastLoggedInProvider);
            if (shouldResetLastLoggedInProvider) {
                Logger.d("GamebaseAuth", "Reset last logged in provider to null.");
                // Forgets the provider but not the third-IdP code, because setLastLoggedInProvider
                // leaves the code as it is when given null.
                setLastLoggedInProvider(null, null);
            }

            Logger.d("GamebaseAuth", "Try to logout (" + providerName + ")");
            idpManager.logoutProvider(activity, providerName);
        }

        if (exception.getCode() == GamebaseError.BANNED_MEMBER) {
            handleBanInfo(activity, exception, callback);
            return;
        }

        callback.onCallback(authToken, exception);
    }

    /**
     * Shows the ban popup only when popups are enabled and the error has ban details. The caller
     * is told when the popup's runnable runs, and data is always null.
     */
    private void handleBanInfo(@NonNull final Activity activity,
                               @NonNull final GamebaseException exception,
                               @NonNull final GamebaseDataCallback<AuthToken> callback) {
        BanInfo banInfo = BanInfo.from(exception);

        if (useBanInfoPopup && banInfoPopup != null && banInfo != null) {
            banInfoPopup.show(activity, banInfo, new Runnable() {
                @Override
                public void run() {
                    callback.onCallback(null, exception);
                }
            });
        } else {
            callback.onCallback(null, exception);
        }
    }

    /**
     * Shared success and failure handling for all three mapping requests; on success the login
     * state is updated before the caller is told.
     */
    private AddMappingClient.AddMappingListener createMappingListener(
            @NonNull final String newProviderName,
            @Nullable final String thirdIdpCode,
            @NonNull final GamebaseDataCallback<AuthToken> callback) {
        return new AddMappingClient.AddMappingListener() {
            @Override
            public void onFailure(AuthToken authToken, GamebaseException e) {
                Logger.d("GamebaseAuth", "on AddMappingWithIdPCredential, exception.code=" + e.getCode());

                callback.onCallback(authToken, e);
            }

            @Override
            public void onSuccess(AuthToken authToken) {
                updateLoginState(newProviderName, authToken, thirdIdpCode);
                callback.onCallback(authToken, null);
            }
        };
    }

    /**
     * A guest who adds a mapping becomes a full login: the new provider becomes the last provider
     * and the server's token replaces the guest token, and listeners are told. Any other user
     * keeps the current token and only its mapping list is updated.
     */
    private void updateLoginState(
            @NonNull String newProviderName,
            @NonNull AuthToken newAuthToken,
            @Nullable String thirdIdpCode) {
        String lastProviderName = lastLoggedInProvider;
        if (!TextUtil.isEmpty(lastProviderName) && lastProviderName.equalsIgnoreCase("guest")) {
            onLoginSucceeded(newProviderName, newAuthToken, thirdIdpCode);
        }
        // Runs in both cases; after the guest case the current token is already the new one, so
        // the copy repeats the same list.
        getAuthToken().setAuthMappingList(newAuthToken.getAuthMappingList());
    }

    private void notifyListeners(@NonNull AuthToken authToken) {
        notifyListenersWithValue(authToken, null, null);
    }

    /**
     * Only listeners that implement AuthTokenListener are called; other AuthListener
     * implementations in the set are skipped.
     */
    private void notifyListenersWithValue(
            @NonNull AuthToken authToken,
            @Nullable String lastIdPCode,
            @Nullable String thirdIdPCode) {
        Iterator<AuthListener> iterator = authListeners.iterator();

        while (iterator.hasNext()) {
            AuthListener listener = iterator.next();
            if (listener instanceof AuthTokenListener) {
                ((AuthTokenListener) listener).onAuthTokenChanged(authToken, lastIdPCode, thirdIdPCode);
            }
        }
    }

    /**
     * Never returns null. A null field is replaced with an empty token, which reads as logged out.
     */
    @NonNull
    private AuthToken getAuthToken() {
        if (authToken == null) {
            authToken = new AuthToken();
        }

        return authToken;
    }

    /**
     * A null argument stores an empty token instead. The Gamebase token is persisted every time,
     * so logout and login both update preferences.
     */
    private void setAuthToken(@Nullable AuthToken authToken) {
        if (authToken != null) {
            this.authToken = authToken;
        } else {
            this.authToken = new AuthToken();
        }

        saveGamebaseToken(this.authToken.getGamebaseToken());
    }

    /**
     * Overwrites the preference read by loadGamebaseToken with the token's JSON.
     */
    private static void saveGamebaseToken(AuthGamebaseToken authGamebaseToken) {
        Logger.d("GamebaseAuth", "saveGamebaseToken()");

        String tokenJsonString = authGamebaseToken.toJsonString();
        PreferencesUtil.putString("auth_gamebase_token", tokenJsonString);
    }

    /**
     * The provider name is always written, null included. The third-IdP code is written only when
     * non-empty, so callers that need it gone call clearLastLoggedInThirdIdpCode themselves.
     */
    private void setLastLoggedInProvider(String providerName, String thirdIdpCode) {
        Logger.d("GamebaseAuth", "setLastLoggedInProvider(" + providerName + ", " + (thirdIdpCode == null ? "null" : thirdIdpCode) + ")");
        PreferencesUtil.putString("auth_last_logged_in_provider", providerName);

        if (!TextUtil.isEmpty(thirdIdpCode)) {
            PreferencesUtil.putEncryptedString("auth_last_logged_in_third_idp_code", thirdIdpCode);
            lastLoggedInThirdIdpCode = thirdIdpCode;
        }

        lastLoggedInProvider = providerName;
    }

    /**
     * Activity results go to both the provider manager, for provider login screens, and the ban
     * popup; the provider manager is skipped before initialize.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (idpManager != null) {
            idpManager.onActivityResult(requestCode, resultCode, data);
        }

        if (banInfoPopup != null) {
            banInfoPopup.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Updates that arrive before initialize are dropped, since initialize reads the current
     * launching info anyway.
     */
    @Override
    public void onLaunchingInfoUpdate(@NonNull LaunchingInfo launchingInfo) {
        if (idpManager == null) {
            return;
        }
        idpManager.onLaunchingInfoUpdate(launchingInfo);
    }
}

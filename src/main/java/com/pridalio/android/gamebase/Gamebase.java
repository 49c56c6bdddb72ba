/*
 * Static facade the game calls. Every method forwards at once to a worker reached through
 * getInstance() or a Kotlin request function: GamebaseCore handles initialize, the web view,
 * contact and push; GamebaseAuthManager handles login, mapping, transfer and user data; Launching
 * holds launching info. The facade keeps no state of its own, so all state lives in those workers
 * and is shared by every caller in the process. Results arrive through GamebaseDataCallback or
 * GamebaseCallback. Nested classes group the APIs by area and have private constructors, like
 * Gamebase itself.
 */
package com.pridalio.android.gamebase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.auth.data.BanInfo;
import com.pridalio.android.gamebase.auth.data.TemporaryWithdrawalInfo;
import com.pridalio.android.gamebase.auth.mapping.data.ForcingMappingTicket;
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountInfo;
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountRenewConfiguration;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile;
import com.pridalio.android.gamebase.base.auth.ProviderCredential;
import com.pridalio.android.gamebase.base.push.PushConfiguration;
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions;
import com.pridalio.android.gamebase.base.push.data.GamebasePushTokenInfo;
import com.pridalio.android.gamebase.contact.ContactConfiguration;
import com.pridalio.android.gamebase.event.GamebaseEventHandler;
import com.pridalio.android.gamebase.event.GamebaseEventHandlerManager;
import com.pridalio.android.gamebase.iap.IapBackendKt;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.terms.TermsRequestsKt;
import com.pridalio.android.gamebase.terms.data.GamebaseQueryTermsResult;
import com.pridalio.android.gamebase.terms.data.GamebaseUpdateTermsConfiguration;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The SDK's public entry point: each member forwards to the part that does the job.
 */
public final class Gamebase {
    private Gamebase() {
    }

    /**
     * May be called again: GamebaseCore resets isInitialized to false, reruns launching and, on
     * success, rebuilds its managers, as the example's restart does. The callback gets the
     * launching info and the error together, and on success it runs after isInitialized has turned
     * true.
     */
    public static void initialize(@NonNull Activity activity, @NonNull GamebaseConfiguration configuration,
                                  @Nullable GamebaseDataCallback<LaunchingInfo> callback) {
        GamebaseCore.getInstance().initialize(activity, configuration, callback);
    }

    /**
     * False from the start of each initialize until its launching succeeds, and stays false after
     * a failed launching.
     */
    public static boolean isInitialized() {
        return GamebaseCore.getInstance().isInitialized();
    }

    @NonNull
    public static String getSDKVersion() {
        return GamebaseSystemInfo.getInstance().getSDKVersion();
    }

    /**
     * A non-null exception can still mean success, so callers should test results with this rather
     * than with a null check.
     */
    public static boolean isSuccess(@Nullable GamebaseException exception) {
        return GamebaseError.isSuccess(exception);
    }

    /**
     * Only switches SdkStatus on or off, which the LogController listens to. GamebaseSystemInfo's
     * debug flag, which initialize hands to the auth manager, is left unchanged.
     */
    public static void setDebugMode(boolean debugMode) {
        GamebaseCore.getInstance().setDebugMode(debugMode);
    }

    /**
     * Hands the hosting Activity's results to the auth manager; nothing else in this facade
     * delivers them.
     */
    public static void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        GamebaseAuthManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Same as the overload below with null additional info.
     */
    public static void login(@NonNull Activity activity, @NonNull String providerName,
                             @Nullable GamebaseDataCallback<AuthToken> callback) {
        GamebaseAuthManager.getInstance().login(activity, providerName, null, callback);
    }

    /**
     * additionalInfo is passed straight to the auth manager; null is allowed.
     */
    public static void login(@NonNull Activity activity, @NonNull String providerName,
                             @Nullable Map<String, Object> additionalInfo,
                             @Nullable GamebaseDataCallback<AuthToken> callback) {
        GamebaseAuthManager.getInstance().login(activity, providerName, additionalInfo, callback);
    }

    /**
     * The map is wrapped in a new ProviderCredential before it reaches the auth manager.
     */
    public static void loginWithCredential(@NonNull Activity activity, @NonNull Map<String, Object> credentialInfo,
                                           @Nullable GamebaseDataCallback<AuthToken> callback) {
        GamebaseAuthManager.getInstance().loginWithCredential(activity, new ProviderCredential(credentialInfo), callback);
    }

    /**
     * The example calls this after a second initialize, once a guest login has succeeded.
     */
    public static void loginWithLastLoggedInProvider(@NonNull Activity activity,
                                                     @Nullable GamebaseDataCallback<AuthToken> callback) {
        GamebaseAuthManager.getInstance().loginWithLastLoggedInProvider(activity, callback);
    }

    /**
     * Same as the overload below with null logout parameters.
     */
    public static void logout(@NonNull Activity activity, @Nullable GamebaseCallback callback) {
        GamebaseAuthManager.getInstance().logout(activity, null, callback);
    }

    /**
     * logoutParams are passed straight to the auth manager; null is allowed.
     */
    public static void logout(@NonNull Activity activity, @Nullable Map<String, Object> logoutParams,
                              @Nullable GamebaseCallback callback) {
        GamebaseAuthManager.getInstance().logout(activity, logoutParams, callback);
    }

    public static void withdraw(@NonNull Activity activity, @Nullable GamebaseCallback callback) {
        GamebaseAuthManager.getInstance().withdraw(activity, callback);
    }

    /**
     * Unlike login, this has no overload without additionalInfo; pass null instead.
     */
    public static void addMapping(@NonNull Activity activity, @NonNull String providerName,
                                  @Nullable Map<String, Object> additionalInfo,
                                  @Nullable GamebaseDataCallback<AuthToken> callback) {
        GamebaseAuthManager.getInstance().addMapping(activity, providerName, additionalInfo, callback);
    }

    public static void addMappingWithCredential(@NonNull Activity activity, @NonNull Map<String, Object> credentialInfo,
                                                @Nullable GamebaseDataCallback<AuthToken> callback) {
        GamebaseAuthManager.getInstance().addMappingWithCredential(activity, new ProviderCredential(credentialInfo), callback);
    }

    /**
     * The provider-name form of forcing. The credential and ticket overloads below go to separate
     * auth-manager methods.
     */
    public static void addMappingForcibly(@NonNull Activity activity, @NonNull String providerName,
                                          @NonNull String forcingMappingKey, @Nullable Map<String, Object> additionalInfo,
                                          @Nullable GamebaseDataCallback<AuthToken> callback) {
        GamebaseAuthManager.getInstance().addMappingForciblyWithIdp(activity, providerName, forcingMappingKey, additionalInfo, callback);
    }

    public static void addMappingForcibly(@NonNull Activity activity, @NonNull Map<String, Object> credentialInfo,
                                          @NonNull String forcingMappingKey,
                                          @Nullable GamebaseDataCallback<AuthToken> callback) {
        GamebaseAuthManager.getInstance().addMappingForciblyWithCredential(activity, new ProviderCredential(credentialInfo), forcingMappingKey, callback);
    }

    public static void addMappingForcibly(@NonNull Activity activity, @NonNull ForcingMappingTicket ticket,
                                          @Nullable GamebaseDataCallback<AuthToken> callback) {
        GamebaseAuthManager.getInstance().addMappingForciblyWithTicket(activity, ticket, callback);
    }

    public static void removeMapping(@NonNull Activity activity, @NonNull String providerName,
                                     @Nullable GamebaseCallback callback) {
        GamebaseAuthManager.getInstance().removeMapping(activity, providerName, callback);
    }

    /**
     * Forwards to askTransferAccount; issue is the public name for that call.
     */
    public static void issueTransferAccount(@NonNull GamebaseDataCallback<TransferAccountInfo> callback) {
        GamebaseAuthManager.getInstance().askTransferAccount(callback);
    }

    public static void queryTransferAccount(@NonNull GamebaseDataCallback<TransferAccountInfo> callback) {
        GamebaseAuthManager.getInstance().queryTransferAccount(callback);
    }

    public static void renewTransferAccount(@NonNull TransferAccountRenewConfiguration configuration,
                                            @NonNull GamebaseDataCallback<TransferAccountInfo> callback) {
        GamebaseAuthManager.getInstance().renewTransferAccount(configuration, callback);
    }

    /**
     * Takes a transfer account's ID and password instead of a provider, and needs no Activity.
     */
    public static void transferAccountWithIdPLogin(@NonNull String accountId, @NonNull String accountPassword,
                                                   @NonNull GamebaseDataCallback<AuthToken> callback) {
        GamebaseAuthManager.getInstance().transferAccountWithIdpLogin(accountId, accountPassword, callback);
    }

    /**
     * May be null; string concatenation prints it as "null", as the example's post-logout line can
     * show.
     */
    @Nullable
    public static String getUserID() {
        return GamebaseAuthManager.getInstance().getUserId();
    }

    /**
     * Nullable like the user ID; the example prints it right after guest login.
     */
    @Nullable
    public static String getAccessToken() {
        return GamebaseAuthManager.getInstance().getAccessToken();
    }

    @Nullable
    public static String getLastLoggedInProvider() {
        return GamebaseAuthManager.getInstance().getLastLoggedInProvider();
    }

    @Nullable
    public static List<String> getAuthMappingList() {
        return GamebaseAuthManager.getInstance().getAuthMappingInfoKeyList();
    }

    @Nullable
    public static String getAuthProviderUserID(@NonNull String providerName) {
        return GamebaseAuthManager.getInstance().getProviderUserId(providerName);
    }

    @Nullable
    public static AuthProviderProfile getAuthProviderProfile(@NonNull String providerName) {
        return GamebaseAuthManager.getInstance().getAuthProviderProfile(providerName);
    }

    @Nullable
    public static BanInfo getBanInfo() {
        return GamebaseAuthManager.getInstance().getBanInfo();
    }

    /** The handler receives observer changes and server pushes as GamebaseEventMessages, on the main thread. */
    public static void addEventHandler(@NonNull GamebaseEventHandler handler) {
        GamebaseEventHandlerManager.addHandler(handler);
    }

    public static void removeEventHandler(@NonNull GamebaseEventHandler handler) {
        GamebaseEventHandlerManager.removeHandler(handler);
    }

    /** Temporary withdrawal: a request the user may cancel within its grace period. */
    public static final class TemporaryWithdrawal {
        private TemporaryWithdrawal() {
        }

        public static void requestWithdrawal(@NonNull GamebaseDataCallback<TemporaryWithdrawalInfo> callback) {
            GamebaseAuthManager.getInstance().requestTemporaryWithdrawal(callback);
        }

        /**
         * Reports only success or failure, while requestWithdrawal returns
         * TemporaryWithdrawalInfo.
         */
        public static void cancelWithdrawal(@NonNull GamebaseCallback callback) {
            GamebaseAuthManager.getInstance().cancelTemporaryWithdrawal(callback);
        }
    }

    /** Launching information the game server sent at initialize and the polling keeps fresh. */
    public static final class Launching {
        private Launching() {
        }

        /**
         * Null until launching info has arrived; GamebaseCore treats a null here as no launching
         * info in its contact and purchase checks.
         */
        @Nullable
        public static LaunchingInfo getLaunchingInformations() {
            // Fully qualified because this nested class, also named Launching, hides the package's
            // top-level Launching inside Gamebase.
            return com.pridalio.android.gamebase.Launching.getInstance().getLaunchingInfo();
        }

        /**
         * GamebaseCore.isPlayable treats 200 to 299 as playable, so a status of 204 plays and 300
         * does not.
         */
        public static int getLaunchingStatus() {
            return com.pridalio.android.gamebase.Launching.getInstance().getLaunchingStatusCode();
        }
    }

    /** The configuration's display language, else the device's. */
    @NonNull
    public static String getDisplayLanguageCode() {
        return GamebaseSystemInfo.getInstance().getGamebaseLanguage().getDisplayLanguageCode();
    }

    /** A web page in the SDK's web view. */
    public static final class WebView {
        private WebView() {
        }

        /**
         * Opens url; onCloseCallback is told when the web view closes, and a link starting with one
         * of schemeList goes to schemeCallback instead of loading.
         */
        public static void showWebView(@NonNull Activity activity, @NonNull String url,
                                       @Nullable GamebaseWebViewConfiguration configuration,
                                       @Nullable GamebaseCallback onCloseCallback, @Nullable List<String> schemeList,
                                       @Nullable GamebaseDataCallback<String> schemeCallback) {
            // Each call replaces GamebaseCore's single static scheme handler, so only the latest
            // web view's schemeList and schemeCallback are honoured.
            GamebaseCore.getInstance().showWebView(activity, url, configuration, onCloseCallback, schemeList, schemeCallback);
        }

        /** Closes the open web view with RESULT_OK through the broadcast it listens for. */
        public static void closeWebView() {
            // Does nothing when the system info has no application context yet.
            GamebaseCore.getInstance().closeWebView();
        }
    }

    /** The customer-service page launching names, with the user's and the app's parameters. */
    public static final class Contact {
        private Contact() {
        }

        public static void requestContactURL(@Nullable ContactConfiguration configuration,
                                             @NonNull GamebaseDataCallback<String> callback) {
            // Answers before returning: either the URL built from the current launching info, or a
            // UI_CONTACT_FAIL_INVALID_URL error when there is none.
            GamebaseCore.getInstance().requestContactURL(configuration, callback);
        }

        /** Opens the contact URL in the web view; callback is told when it closes, or of the error. */
        public static void openContact(@NonNull Activity activity, @Nullable ContactConfiguration configuration,
                                       @Nullable GamebaseCallback callback) {
            // Opens without web view configuration or schemes; callback becomes the web view's
            // close callback.
            GamebaseCore.getInstance().openContact(activity, configuration, callback);
        }
    }

    /** The app's terms and the logged-in user's agreement to them. */
    public static final class Terms {
        private Terms() {
        }

        public static void queryTerms(@NonNull GamebaseDataCallback<GamebaseQueryTermsResult> callback) {
            TermsRequestsKt.queryTerms(callback);
        }

        /**
         * callback may be null here, unlike in queryTerms.
         */
        public static void updateTerms(@NonNull GamebaseUpdateTermsConfiguration configuration,
                                       @Nullable GamebaseCallback callback) {
            TermsRequestsKt.updateTerms(configuration, callback);
        }
    }

    /** The in-app purchase backend's products, handed over as the server's JSON. */
    public static final class Purchase {
        private Purchase() {
        }

        public static void requestGamebaseProducts(@NonNull GamebaseDataCallback<JSONObject> callback) {
            // Products come back as one JSONObject for the caller to read.
            IapBackendKt.getGamebaseProducts(callback);
        }

        public static void requestProduct(@NonNull String gamebaseProductId,
                                          @NonNull GamebaseDataCallback<JSONObject> callback) {
            // gamebaseProductId selects a single product; the answer is again a JSONObject.
            IapBackendKt.getProduct(gamebaseProductId, callback);
        }
    }

    /**
     * Push through the adapter made at initialize when launching gives a push app key. Without one
     * a call fails as GamebaseToastPush's own checks do: not initialized (1), else no adapter (10).
     */
    public static final class Push {
        private Push() {
        }

        public static void registerPush(@NonNull Activity activity, @NonNull PushConfiguration configuration,
                                        @Nullable GamebaseNotificationOptions options, @Nullable GamebaseCallback callback) {
            // Goes to the adapter made by the last successful initialize; without one, the
            // callback, if any, gets the error described above.
            GamebaseCore.getInstance().registerPush(activity, configuration, options, callback);
        }

        /**
         * queryPush, queryTokenInfo and isNotificationEnabled report a missing adapter through the
         * callback with null data.
         */
        public static void queryPush(@NonNull Activity activity, @NonNull GamebaseDataCallback<PushConfiguration> callback) {
            GamebaseCore.getInstance().queryPush(activity, callback);
        }

        public static void queryTokenInfo(@NonNull Activity activity, @NonNull GamebaseDataCallback<GamebasePushTokenInfo> callback) {
            GamebaseCore.getInstance().queryTokenInfo(activity, callback);
        }

        @Nullable
        public static GamebaseNotificationOptions getNotificationOptions(@NonNull Context context) {
            // Unlike the other push calls, this one has no error path: it returns null when there
            // is no adapter.
            return GamebaseCore.getInstance().getNotificationOptions(context);
        }

        /**
         * The Boolean arrives through the callback rather than as a return value, unlike
         * getNotificationOptions.
         */
        public static void isNotificationEnabled(@NonNull Context context, @NonNull GamebaseDataCallback<Boolean> callback) {
            GamebaseCore.getInstance().isNotificationEnabled(context, callback);
        }
    }
}

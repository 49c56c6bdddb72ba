package com.pridalio.android.gamebase;

import android.app.Activity;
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
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;

import java.util.List;
import java.util.Map;

/**
 * The SDK's public entry point: each member forwards to the part that does the job.
 */
public final class Gamebase {
    private Gamebase() {
    }

    public static void initialize(@NonNull Activity activity, @NonNull GamebaseConfiguration configuration,
                                  @Nullable GamebaseDataCallback<LaunchingInfo> callback) {
        GamebaseCore.getInstance().initialize(activity, configuration, callback);
    }

    public static boolean isInitialized() {
        return GamebaseCore.getInstance().isInitialized();
    }

    @NonNull
    public static String getSDKVersion() {
        return GamebaseSystemInfo.getInstance().getSDKVersion();
    }

    public static boolean isSuccess(@Nullable GamebaseException exception) {
        return GamebaseError.isSuccess(exception);
    }

    public static void setDebugMode(boolean debugMode) {
        GamebaseCore.getInstance().setDebugMode(debugMode);
    }

    public static void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        GamebaseAuthManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public static void login(@NonNull Activity activity, @NonNull String providerName,
                             @Nullable GamebaseDataCallback<AuthToken> callback) {
        GamebaseAuthManager.getInstance().login(activity, providerName, null, callback);
    }

    public static void login(@NonNull Activity activity, @NonNull String providerName,
                             @Nullable Map<String, Object> additionalInfo,
                             @Nullable GamebaseDataCallback<AuthToken> callback) {
        GamebaseAuthManager.getInstance().login(activity, providerName, additionalInfo, callback);
    }

    public static void loginWithCredential(@NonNull Activity activity, @NonNull Map<String, Object> credentialInfo,
                                           @Nullable GamebaseDataCallback<AuthToken> callback) {
        GamebaseAuthManager.getInstance().loginWithCredential(activity, new ProviderCredential(credentialInfo), callback);
    }

    public static void loginWithLastLoggedInProvider(@NonNull Activity activity,
                                                     @Nullable GamebaseDataCallback<AuthToken> callback) {
        GamebaseAuthManager.getInstance().loginWithLastLoggedInProvider(activity, callback);
    }

    public static void logout(@NonNull Activity activity, @Nullable GamebaseCallback callback) {
        GamebaseAuthManager.getInstance().logout(activity, null, callback);
    }

    public static void logout(@NonNull Activity activity, @Nullable Map<String, Object> logoutParams,
                              @Nullable GamebaseCallback callback) {
        GamebaseAuthManager.getInstance().logout(activity, logoutParams, callback);
    }

    public static void withdraw(@NonNull Activity activity, @Nullable GamebaseCallback callback) {
        GamebaseAuthManager.getInstance().withdraw(activity, callback);
    }

    public static void addMapping(@NonNull Activity activity, @NonNull String providerName,
                                  @Nullable Map<String, Object> additionalInfo,
                                  @Nullable GamebaseDataCallback<AuthToken> callback) {
        GamebaseAuthManager.getInstance().addMapping(activity, providerName, additionalInfo, callback);
    }

    public static void addMappingWithCredential(@NonNull Activity activity, @NonNull Map<String, Object> credentialInfo,
                                                @Nullable GamebaseDataCallback<AuthToken> callback) {
        GamebaseAuthManager.getInstance().addMappingWithCredential(activity, new ProviderCredential(credentialInfo), callback);
    }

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

    public static void transferAccountWithIdPLogin(@NonNull String accountId, @NonNull String accountPassword,
                                                   @NonNull GamebaseDataCallback<AuthToken> callback) {
        GamebaseAuthManager.getInstance().transferAccountWithIdpLogin(accountId, accountPassword, callback);
    }

    @Nullable
    public static String getUserID() {
        return GamebaseAuthManager.getInstance().getUserId();
    }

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

    /** Temporary withdrawal: a request the user may cancel within its grace period. */
    public static final class TemporaryWithdrawal {
        private TemporaryWithdrawal() {
        }

        public static void requestWithdrawal(@NonNull GamebaseDataCallback<TemporaryWithdrawalInfo> callback) {
            GamebaseAuthManager.getInstance().requestTemporaryWithdrawal(callback);
        }

        public static void cancelWithdrawal(@NonNull GamebaseCallback callback) {
            GamebaseAuthManager.getInstance().cancelTemporaryWithdrawal(callback);
        }
    }

    /** Launching information the game server sent at initialize and the polling keeps fresh. */
    public static final class Launching {
        private Launching() {
        }

        @Nullable
        public static LaunchingInfo getLaunchingInformations() {
            return com.pridalio.android.gamebase.Launching.getInstance().getLaunchingInfo();
        }

        public static int getLaunchingStatus() {
            return com.pridalio.android.gamebase.Launching.getInstance().getLaunchingStatusCode();
        }
    }
}

/*
 * Kept as one lazily created instance per process, so every initialize, including a restart, works
 * on the same fields. isInitialized turns false at the start of each initialize and turns true
 * only after a successful launching has run startManagers. A failed launching still creates the
 * internal report so that the failure is counted. Listener lists are cleared before being
 * refilled, so repeated initializes leave one registration of each. The web view, contact and push
 * methods read whatever the last initialize left: the report, the push adapter and the launching
 * info.
 */
package com.pridalio.android.gamebase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.PreferencesUtil;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.push.GamebaseToastPushInitSettings;
import com.pridalio.android.gamebase.base.push.PushConfiguration;
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions;
import com.pridalio.android.gamebase.base.push.data.GamebasePushTokenInfo;
import com.pridalio.android.gamebase.base.resource.TextUtil;
import com.pridalio.android.gamebase.base.webview.WebViewActivity;
import com.pridalio.android.gamebase.contact.ContactConfiguration;
import com.pridalio.android.gamebase.event.GamebaseEventHandlerManager;
import com.pridalio.android.gamebase.event.data.GamebaseEventMessage;
import com.pridalio.android.gamebase.internal.listeners.GamebaseCoreDataInitializeResult;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.launching.data.LaunchingStability;
import com.pridalio.android.gamebase.toastpush.GamebaseToastPush;

import kotlin.Unit;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * The start of the SDK. It fills the system info from the configuration, connects the transport
 * and runs launching; once launching info has arrived it initializes every manager and registers
 * each listener with the part that notifies it.
 */
public final class GamebaseCore {
    private static final String TAG = "GamebaseCore";

    /** Receives the URLs with a custom scheme that the web view is asked to open. */
    public interface SchemeHandler {
        void handle(WebView webView, String url);
    }

    /** Set by the web view forward before the web view opens. */
    public static SchemeHandler schemeHandler;

    /**
     * Holder idiom: the JVM creates INSTANCE on the first getInstance call, and class
     * initialization guarantees a single construction even when threads race.
     */
    private static class InstanceHolder {
        private static final GamebaseCore INSTANCE = new GamebaseCore();
    }

    public static GamebaseCore getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /** One scheduler for launching polling and the heartbeat. */
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    /**
     * Shared by every initialize; the constructor registers logController with it once, and
     * setDebugMode switches it.
     */
    private final SdkStatus sdkStatus = new SdkStatus();
    private final LogController logController = new LogController();
    /**
     * Volatile because it is replaced at each initialize and read later from the launching
     * callback, which may run on another thread.
     */
    private volatile GamebaseConfiguration configuration;
    private volatile boolean initialized;
    /**
     * Created once on the first launching outcome and never replaced or cleared.
     */
    @Nullable
    private GamebaseInternalReport gamebaseInternalReport;
    /**
     * Rebuilt on every successful launching; null before one, or when launching gives no push app
     * key.
     */
    @Nullable
    private GamebaseToastPush toastPush;
    /** The URL of the last web view opened; read while that one is still open. */
    @Nullable
    private String webViewUrl;

    /**
     * Runs once per process, so these two registrations are never repeated by a later initialize.
     */
    private GamebaseCore() {
        sdkStatus.addListener(logController);
        // Server pushes reach the game's event handlers too, as "serverPush" + type ("serverPushTransferKickout").
        TcgbClient.getInstance().addServerPushListener(push -> GamebaseEventHandlerManager.notifyAllHandlers(
                new GamebaseEventMessage("serverPush" + TextUtil.capitalize(push.getType()), push.toJsonString())));
    }

    /**
     * Launching status codes 200 to 299 are in service; every other code (update required,
     * blocked, terminated, inspecting, server error) is not playable.
     */
    public static boolean isPlayable(int statusCode) {
        // Examples: 200 and 299 give true; 199 and 300 give false.
        return statusCode >= 200 && statusCode < 300;
    }

    public void initialize(@NonNull Activity activity, @NonNull GamebaseConfiguration configuration,
                           @Nullable GamebaseDataCallback<LaunchingInfo> callback) {
        Context context = activity.getApplicationContext();
        this.configuration = configuration;
        // Reset first so isInitialized reads false for the whole restart, including when launching
        // fails.
        initialized = false;

        PreferencesUtil.initialize(context);
        GamebaseSystemInfo systemInfo = GamebaseSystemInfo.getInstance();
        systemInfo.initialize(context, new GamebaseLanguage());
        systemInfo.setConfiguration(configuration);
        systemInfo.setAppId(configuration.getAppId());
        systemInfo.setAppVersion(configuration.getAppVersion());
        systemInfo.setServerApiVersion(configuration.getServerApiVersion());
        systemInfo.setZoneType(configuration.getZoneType());
        systemInfo.setGameEngine(configuration.getGameEngine());

        TcgbClient.getInstance().connect(context);
        LifecycleTracker.getInstance().startTracking(activity.getApplication());
        NetworkStatusMonitor.getInstance().start(context);

        Launching launching = Launching.getInstance();
        // startManagers adds its listeners to launching again on every success; clearing them here
        // first keeps one registration of each across initializes.
        launching.clearListeners();
        // Launching polls on the shared scheduler, the same thread the heartbeat later uses.
        launching.initialize(configuration.getUIPopupConfiguration().enableLaunchingStatusPopup, scheduler);
        launching.startLaunching(activity, (launchingInfo, exception) -> {
            // Both conditions must hold: a null exception with null info still takes the failure
            // branch and logs "no launching info".
            if (exception == null && launchingInfo != null) {
                startManagers(activity, launchingInfo);
                // Set only after every manager has started, so a caller never sees true while
                // listeners are only partly wired.
                initialized = true;
            } else {
                Logger.w(TAG, "Launching failed: " + (exception != null ? exception.getMessage() : "no launching info"));
                // Without launching the report reads its stability from res/raw/defaultstability.json.
                reportCoreDataInitialized(startInternalReport(context, null), new GamebaseCoreDataInitializeResult(configuration, exception));
            }
            // The game's callback runs last, after initialized is set and the report's result has
            // been posted, and it gets the raw pair on both paths.
            if (callback != null) {
                callback.onCallback(launchingInfo, exception);
            }
        });
    }

    private void startManagers(@NonNull Activity activity, @NonNull LaunchingInfo launchingInfo) {
        Context context = activity.getApplicationContext();
        Launching launching = Launching.getInstance();
        GamebaseSystemInfo systemInfo = GamebaseSystemInfo.getInstance();
        String zoneType = configuration.getZoneType();

        // Stability is chosen by the configured zone type; on a restart the existing report is
        // returned and this stability goes unused.
        GamebaseInternalReport report = startInternalReport(context, launchingInfo.getLaunchingStability(zoneType));
        systemInfo.setStoreCode(configuration.getStoreCode());

        GamebaseAuthManager authManager = GamebaseAuthManager.getInstance();
        // Same reason as launching.clearListeners: otherwise the addAuthListener calls below would
        // pile up over restarts.
        authManager.clearListeners();
        authManager.initialize(context, systemInfo.isDebugMode(), configuration.getUIPopupConfiguration().enableBanPopup);

        Heartbeat heartbeat = Heartbeat.getInstance();
        heartbeat.initialize(TcgbClient.getInstance(), scheduler, GamebaseObserverManager.getInstance());

        // Launching changes go to auth, logging, status, heartbeat and report; auth changes go
        // back to launching, heartbeat and report.
        launching.addListener(authManager);
        launching.addListener(logController);
        launching.addListener(sdkStatus);
        launching.addListener(heartbeat);
        launching.addListener(report);
        authManager.addAuthListener(launching);
        authManager.addAuthListener(heartbeat);
        authManager.addAuthListener(report);

        String pushAppKey = launchingInfo.getAppKey("push");
        // Cleared before the check, so a restart whose launching has no push key leaves no adapter
        // from an earlier one.
        toastPush = null;
        if (pushAppKey != null) {
            toastPush = new GamebaseToastPush(activity, configuration.getPushType(),
                    new GamebaseToastPushInitSettings(pushAppKey, configuration.getPushType()));
            toastPush.addListener(report);
            // The adapter follows launching updates and sends its reports to the internal report.
            launching.addListener(toastPush);
        }

        // Hands the LogController this launching info directly, since it was only now added as a
        // listener.
        logController.onLaunchingInfoUpdate(launchingInfo);
        // A null exception marks the success result; the failure branch in initialize passes the
        // launching exception instead.
        reportCoreDataInitialized(report, new GamebaseCoreDataInitializeResult(configuration, null));
    }

    /**
     * Runs once the report has its stability, whose init-failure threshold the result is counted
     * against. post runs each call on a pool thread, so the calls take turns with the stored count.
     */
    private static void reportCoreDataInitialized(@NonNull GamebaseInternalReport report,
                                                  @NonNull GamebaseCoreDataInitializeResult result) {
        report.post(initializedReport -> {
            synchronized (initializedReport) {
                initializedReport.onCoreDataInitialized(result);
            }
            // The posted block is a Kotlin function returning Unit, so the Java lambda must return
            // Unit.INSTANCE.
            return Unit.INSTANCE;
        });
    }

    /**
     * One report per process: the first initialize creates it, with the stability launching gave
     * or none, and registers it; a later initialize keeps the report and its registrations.
     */
    private GamebaseInternalReport startInternalReport(@NonNull Context context, @Nullable LaunchingStability stability) {
        if (gamebaseInternalReport == null) {
            String zoneType = configuration.getZoneType();
            // Stored only when the report is first made, so a later initialize with another zone
            // leaves the stored zone type unchanged.
            PreferencesUtil.putEncryptedString("init_last_user_zone_type", zoneType);
            gamebaseInternalReport = new GamebaseInternalReport(context, stability, zoneType);
            GamebaseSystemInfo.getInstance().addOnSystemInfoListener(gamebaseInternalReport);
            GamebaseObserverManager.getInstance().addObserver(gamebaseInternalReport);
            TcgbClient.getInstance().addServerPushListener(gamebaseInternalReport);
        }
        return gamebaseInternalReport;
    }

    /**
     * Opens url in GamebaseWebViewActivity; onCloseCallback is told when the web view closes, and a
     * link starting with one of schemeList goes to schemeCallback instead of loading. A web view
     * still open is reported, and its close callback answered with 7004, before the new one opens.
     */
    void showWebView(@NonNull Activity activity, @NonNull String url,
                     @Nullable GamebaseWebViewConfiguration configuration,
                     @Nullable GamebaseCallback onCloseCallback, @Nullable List<String> schemeList,
                     @Nullable GamebaseDataCallback<String> schemeCallback) {
        schemeHandler = (webView, schemeUrl) -> {
            for (String scheme : schemeList != null ? schemeList : Collections.<String>emptyList()) {
                if (schemeUrl.startsWith(scheme) && schemeCallback != null) {
                    schemeCallback.onCallback(schemeUrl, null);
                    return;
                }
            }
            Logger.d(TAG, "No callback for the scheme of " + schemeUrl);
        };
        // Read once, so the null checks and both log calls use the same report.
        GamebaseInternalReport report = gamebaseInternalReport;
        // Non-null while a web view is open, as every open sets it below.
        GamebaseCallback openWebViewCallback = WebViewActivity.closeCallback;
        // Only the earlier web view's callback is answered here; nothing in this method closes
        // that activity.
        if (openWebViewCallback != null) {
            if (report != null) {
                report.logOpenedNewBrowser(webViewUrl, url, configuration);
            }
            openWebViewCallback.onCallback(GamebaseError.newError(Gamebase.WebView.class.getName(),
                    GamebaseError.WEBVIEW_OPENED_NEW_BROWSER_BEFORE_CLOSE));
        }
        // Recorded before this open so that the next open can report which URL it replaced.
        webViewUrl = url;
        // Set until the web view closes, even when there is no onCloseCallback.
        WebViewActivity.closeCallback = exception -> {
            if (onCloseCallback != null) {
                onCloseCallback.onCallback(exception);
            }
        };
        // The configuration travels as a JSON string extra and is left out when null.
        Intent intent = new Intent(activity, GamebaseWebViewActivity.class).putExtra(WebViewActivity.PARAM_KEY_URL, url);
        if (configuration != null) {
            intent.putExtra(WebViewActivity.PARAM_KEY_CONFIGURATION, configuration.toJsonString());
        }
        activity.startActivity(intent);
        if (report != null) {
            report.logWebViewOpen(url, configuration, null);
        }
    }

    /** Closes the open web view with RESULT_OK through the broadcast it listens for. */
    void closeWebView() {
        Context context = GamebaseSystemInfo.getInstance().getApplicationContext();
        // Without an application context, nothing is sent and the call does nothing.
        if (context != null) {
            // setPackage limits the broadcast to receivers in this app's own package.
            context.sendBroadcast(new Intent(GamebaseWebViewActivity.BROADCAST_RECEIVER_INTENT_FILTER_CLOSE_WEB_VIEW)
                    .setPackage(context.getPackageName())
                    .putExtra(GamebaseWebViewActivity.PARAM_KEY_CLOSE_WEB_VIEW_RESULT_CODE, Activity.RESULT_OK));
        }
    }

    /** The customer-service page launching names, with the user's and the app's parameters. */
    void requestContactURL(@Nullable ContactConfiguration configuration, @NonNull GamebaseDataCallback<String> callback) {
        // Reads launching info at call time; the callback runs on the caller's thread before this
        // method returns.
        LaunchingInfo info = Launching.getInstance().getLaunchingInfo();
        String url = info == null ? null : ContactUrlUtilKt.buildContactUrl(info.getCustomerServiceUrl(),
                info.getCustomerServiceType(), GamebaseAuthManager.getInstance().getUserId(),
                GamebaseAuthManager.getInstance().getAccessToken(), configuration);
        // A null URL, from absent launching info or a null build result, always pairs with the
        // invalid-URL error; a URL always pairs with null.
        callback.onCallback(url, url == null ? GamebaseError.newError("Gamebase.Contact", GamebaseError.UI_CONTACT_FAIL_INVALID_URL) : null);
    }

    /** Opens the contact URL in the web view; callback is told when it closes, or of the error. */
    void openContact(@NonNull Activity activity, @Nullable ContactConfiguration configuration,
                     @Nullable GamebaseCallback callback) {
        requestContactURL(configuration, (url, exception) -> {
            if (url != null) {
                // No web view configuration or schemes; callback becomes the close callback and
                // hears 7004 if another web view replaces this one.
                showWebView(activity, url, null, callback, null, null);
            } else if (callback != null) {
                callback.onCallback(exception);
            }
        });
    }

    void registerPush(@NonNull Activity activity, @NonNull PushConfiguration configuration,
                      @Nullable GamebaseNotificationOptions options, @Nullable GamebaseCallback callback) {
        // Copied to a local once, so the null check and the call use the same adapter even if a
        // restart replaces the field.
        GamebaseToastPush push = toastPush;
        if (push != null) {
            push.registerPush(activity, configuration, options, callback);
        } else if (callback != null) {
            callback.onCallback(noPush());
        }
    }

    void queryPush(@NonNull Activity activity, @NonNull GamebaseDataCallback<PushConfiguration> callback) {
        GamebaseToastPush push = toastPush;
        if (push != null) {
            push.queryPush(activity, callback);
        } else {
            callback.onCallback(null, noPush());
        }
    }

    void queryTokenInfo(@NonNull Activity activity, @NonNull GamebaseDataCallback<GamebasePushTokenInfo> callback) {
        GamebaseToastPush push = toastPush;
        if (push != null) {
            push.queryTokenInfo(activity, callback);
        } else {
            callback.onCallback(null, noPush());
        }
    }

    @Nullable
    GamebaseNotificationOptions getNotificationOptions(@NonNull Context context) {
        GamebaseToastPush push = toastPush;
        // Returns null instead of an error when there is no adapter.
        return push != null ? push.getNotificationOptions(context) : null;
    }

    void isNotificationEnabled(@NonNull Context context, @NonNull GamebaseDataCallback<Boolean> callback) {
        GamebaseToastPush push = toastPush;
        if (push != null) {
            push.isNotificationEnabled(context, callback);
        } else {
            callback.onCallback(null, noPush());
        }
    }

    /**
     * Without a push adapter a call fails as GamebaseToastPush's own checks do: not initialized
     * (1), else no adapter (10).
     */
    private GamebaseException noPush() {
        return GamebaseError.newError(Gamebase.Push.class.getName(), isInitialized() ? GamebaseError.NOT_SUPPORTED : GamebaseError.NOT_INITIALIZED);
    }

    public boolean isInitialized() {
        return initialized;
    }

    @Nullable
    public GamebaseConfiguration getConfiguration() {
        return configuration;
    }

    @Nullable
    public GamebaseInternalReport getGamebaseInternalReport() {
        return gamebaseInternalReport;
    }

    /** Purchases need the IAP app key that launching gives. */
    public boolean isPurchaseAvailable() {
        // False before any launching info has arrived.
        LaunchingInfo launchingInfo = Launching.getInstance().getLaunchingInfo();
        return launchingInfo != null && launchingInfo.getAppKey("iap") != null;
    }


    void setDebugMode(boolean debugMode) {
        // Only SdkStatus changes; GamebaseSystemInfo's debug flag, read in startManagers, is
        // untouched.
        sdkStatus.setEnabled(debugMode);
    }

}

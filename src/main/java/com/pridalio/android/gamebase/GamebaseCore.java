package com.pridalio.android.gamebase;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.PreferencesUtil;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.push.GamebaseToastPushInitSettings;
import com.pridalio.android.gamebase.base.resource.TextUtils2;
import com.pridalio.android.gamebase.event.GamebaseEventHandlerManager;
import com.pridalio.android.gamebase.event.data.GamebaseEventMessage;
import com.pridalio.android.gamebase.internal.listeners.GamebaseCoreDataInitializeResult;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.launching.data.LaunchingStability;
import com.pridalio.android.gamebase.toastpush.GamebaseToastPush;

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

    private static class InstanceHolder {
        private static final GamebaseCore INSTANCE = new GamebaseCore();
    }

    public static GamebaseCore getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /** One scheduler for launching polling and the heartbeat. */
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    private final SdkStatus sdkStatus = new SdkStatus();
    private final LogController logController = new LogController();
    private volatile GamebaseConfiguration configuration;
    private volatile boolean initialized;
    @Nullable
    private GamebaseInternalReport gamebaseInternalReport;
    @Nullable
    private GamebaseToastPush toastPush;

    private GamebaseCore() {
        sdkStatus.addListener(logController);
        // Server pushes reach the game's event handlers too, as "serverPush" + type ("serverPushTransferKickout").
        TcgbClient.getInstance().addServerPushListener(push -> GamebaseEventHandlerManager.notifyAllHandlers(
                new GamebaseEventMessage("serverPush" + TextUtils2.capitalize(push.getType()), push.toJsonString())));
    }

    /**
     * Launching status codes 200 to 299 are in service; every other code (update required,
     * blocked, terminated, inspecting, server error) is not playable.
     */
    public static boolean isPlayable(int statusCode) {
        return statusCode >= 200 && statusCode < 300;
    }

    public void initialize(@NonNull Activity activity, @NonNull GamebaseConfiguration configuration,
                           @Nullable GamebaseDataCallback<LaunchingInfo> callback) {
        Context context = activity.getApplicationContext();
        this.configuration = configuration;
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
        launching.clearListeners();
        launching.initialize(configuration.getUIPopupConfiguration().enableLaunchingStatusPopup, scheduler);
        launching.startLaunching(activity, (launchingInfo, exception) -> {
            if (exception == null && launchingInfo != null) {
                startManagers(activity, launchingInfo);
                initialized = true;
            } else {
                Logger.w(TAG, "Launching failed: " + (exception != null ? exception.getMessage() : "no launching info"));
                // Without launching the report reads its stability from res/raw/defaultstability.json.
                startInternalReport(context, null).onCoreDataInitialized(new GamebaseCoreDataInitializeResult(configuration, exception));
            }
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

        GamebaseInternalReport report = startInternalReport(context, launchingInfo.getLaunchingStability(zoneType));
        systemInfo.setStoreCode(configuration.getStoreCode());

        GamebaseAuthManager authManager = GamebaseAuthManager.getInstance();
        authManager.clearListeners();
        authManager.initialize(context, systemInfo.isDebugMode(), configuration.getUIPopupConfiguration().enableBanPopup);

        Heartbeat heartbeat = Heartbeat.getInstance();
        heartbeat.initialize(TcgbClient.getInstance(), scheduler, GamebaseObserverManager.getInstance());

        launching.addListener(authManager);
        launching.addListener(logController);
        launching.addListener(sdkStatus);
        launching.addListener(heartbeat);
        launching.addListener(report);
        authManager.addAuthListener(launching);
        authManager.addAuthListener(heartbeat);
        authManager.addAuthListener(report);

        String pushAppKey = launchingInfo.getAppKey("push");
        if (pushAppKey != null) {
            toastPush = new GamebaseToastPush(activity, configuration.getPushType(),
                    new GamebaseToastPushInitSettings(pushAppKey, configuration.getPushType()));
            toastPush.addListener(report);
            launching.addListener(toastPush);
        }

        logController.onLaunchingInfoUpdate(launchingInfo);
        report.onCoreDataInitialized(new GamebaseCoreDataInitializeResult(configuration, null));
    }

    /**
     * One report per process: the first initialize creates it, with the stability launching gave
     * or none, and registers it; a later initialize keeps the report and its registrations.
     */
    private GamebaseInternalReport startInternalReport(@NonNull Context context, @Nullable LaunchingStability stability) {
        if (gamebaseInternalReport == null) {
            String zoneType = configuration.getZoneType();
            PreferencesUtil.putEncryptedString("init_last_user_zone_type", zoneType);
            gamebaseInternalReport = new GamebaseInternalReport(context, stability, zoneType);
            GamebaseSystemInfo.getInstance().addOnSystemInfoListener(gamebaseInternalReport);
            GamebaseObserverManager.getInstance().addObserver(gamebaseInternalReport);
            TcgbClient.getInstance().addServerPushListener(gamebaseInternalReport);
        }
        return gamebaseInternalReport;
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
        LaunchingInfo launchingInfo = Launching.getInstance().getLaunchingInfo();
        return launchingInfo != null && launchingInfo.getAppKey("iap") != null;
    }

    @Nullable
    GamebaseToastPush getToastPush() {
        return toastPush;
    }

    void setDebugMode(boolean debugMode) {
        sdkStatus.setEnabled(debugMode);
    }

}

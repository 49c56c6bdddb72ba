/*
 * Collects internal diagnostic reports from the game SDK's auth, transfer, web view, purchase,
 * push, terms and observer events and sends them through a logger, filtered by a stability
 * configuration. The constructor returns at once and loads the configuration on a background
 * thread. That thread picks the bundled or the last saved configuration for the user's zone, saves
 * the result, builds the logger and only then marks the report as initialized. Every report builds
 * a map of custom fields and passes it through curried report functions into log or writeLog. The
 * logger, the stability configuration and the init status are shared state that each report checks
 * before anything is written.
 */
package com.pridalio.android.gamebase

import android.content.Context
import android.content.pm.PackageManager
import com.pridalio.android.ServiceZone
import com.pridalio.android.gamebase.analytics.data.GameUserData
import com.pridalio.android.gamebase.analytics.data.LevelUpData
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.auth.mapping.data.ForcingMappingTicket
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountInfo
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountRenewConfiguration
import com.pridalio.android.gamebase.auth.listener.AuthTokenListener
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.HandlerRegistry
import com.pridalio.android.gamebase.base.JsonUtil
import com.pridalio.android.gamebase.base.PreferencesUtil
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import com.pridalio.android.gamebase.base.push.GamebaseToastPushInitSettings
import com.pridalio.android.gamebase.base.push.PushConfiguration
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions
import com.pridalio.android.gamebase.base.resource.GlobalJobScope
import com.pridalio.android.gamebase.event.data.GamebaseEventLoggedOutData
import com.pridalio.android.gamebase.iap.callback.IapInitCallback
import com.pridalio.android.gamebase.internal.data.InternalReportStability
import com.pridalio.android.gamebase.internal.listeners.CoreDataInitializeListener
import com.pridalio.android.gamebase.internal.listeners.GamebaseCoreDataInitializeResult
import com.pridalio.android.gamebase.internal.listeners.GamebaseSystemInfoWrongChangedStoreCode
import com.pridalio.android.gamebase.internal.listeners.InternalObserverListener
import com.pridalio.android.gamebase.internal.listeners.ServerPushListener
import com.pridalio.android.gamebase.internal.listeners.StoreCodeListener
import com.pridalio.android.gamebase.internal.listeners.SystemInfoListener
import com.pridalio.android.gamebase.internalreport.InternalReportHandler
import com.pridalio.android.gamebase.language.BaseStringLoader
import com.pridalio.android.gamebase.language.GamebaseStringLoaderFactory
import com.pridalio.android.gamebase.language.GamebaseStringSourceType
import com.pridalio.android.gamebase.launching.data.LaunchingInfo
import com.pridalio.android.gamebase.launching.data.LaunchingStability
import com.pridalio.android.gamebase.launchinglistener.LaunchingInfoListener
import com.pridalio.android.gamebase.observer.ObserverData
import com.pridalio.android.gamebase.push.callback.PushInitCallback
import com.pridalio.android.gamebase.reportlistener.callback.PurchaseCompleteListener
import com.pridalio.android.gamebase.reportlistener.callback.PurchaseItemListListener
import com.pridalio.android.gamebase.reportlistener.callback.PurchaseListener
import com.pridalio.android.gamebase.reportlistener.callback.TaaLevelListener
import com.pridalio.android.gamebase.reportlistener.callback.TaaListener
import com.pridalio.android.gamebase.serverpush.ServerPushData
import com.pridalio.android.gamebase.terms.update.UpdateTermsCallback
import com.pridalio.android.logger.LogLevel
import com.pridalio.android.logger.Logger
import com.pridalio.android.logger.LoggerConfiguration
import com.pridalio.android.logger.LoggerManager
import kotlinx.coroutines.delay
import org.json.JSONObject
import java.util.Locale
import java.util.concurrent.atomic.AtomicReference
import kotlin.concurrent.thread
import kotlin.properties.Delegates
import com.pridalio.android.gamebase.base.log.Logger as GamebaseLogger

class GamebaseInternalReport(
        context: Context,
        launchingStability: LaunchingStability?,
        userZoneType: String?
) : LaunchingInfoListener(), AuthTokenListener, PushInitCallback,
        CoreDataInitializeListener, SystemInfoListener, ServerPushListener, InternalObserverListener,
        PurchaseListener, PurchaseCompleteListener, PurchaseItemListListener,
        TaaLevelListener, TaaListener, IapInitCallback, UpdateTermsCallback, StoreCodeListener {

    /**
     * Tracks the lifecycle. The init block sets ASYNC_INITIALIZING at once and the background
     * thread sets INITIALIZED when it ends, whether or not loading succeeded, so NOT_INITIALIZED
     * is only the value before the init block runs.
     */
    private enum class InitStatus {
        NOT_INITIALIZED, ASYNC_INITIALIZING, INITIALIZED
    }

    /**
     * Stays null until the background thread builds it; while it is null, writeLog writes nothing.
     */
    private var logger: Logger? = null
    /**
     * Written once by the background thread; null means no configuration could be loaded, and
     * isLoggable then rejects every report.
     */
    private var launchingStability: LaunchingStability? = null
    /**
     * Wait time that the coroutines started by log add to while init runs. It starts at 0, is only
     * ever increased and is shared by all calls, so once it reaches
     * MAX_WAITING_TIME_FOR_REPORT_MILLISECONDS later calls stop waiting.
     */
    private var elapsedTime: Long = 0L
    private lateinit var gamebaseStringLoader: BaseStringLoader
    private val initStatus = AtomicReference(InitStatus.NOT_INITIALIZED)
    /**
     * Setting a new pair rebuilds gamebaseStringLoader through the observer. The initial value
     * does not fire the observer, so the init thread has to create the loader itself before first
     * use.
     */
    private var gamebaseStringSourceInfoPair: Pair<GamebaseStringSourceType, String> by Delegates.observable(
            Pair(GamebaseStringSourceType.FILE, "defaultstability.json")
    ) { _, _, newValue -> gamebaseStringLoader = GamebaseStringLoaderFactory.createLoaderFromPair(newValue) }

    init {
        // Set before the thread starts, so that calls to log or post made right after construction
        // wait for loading instead of being dropped.
        initStatus.set(InitStatus.ASYNC_INITIALIZING)

        putGameInfo(context)

        // Resolved on the caller's thread, so the zone is fixed before loading starts and is the
        // same value used for choosing, saving and the logger's service zone.
        val zoneType = loadLastUserZoneType(userZoneType)

        // Loading and logger setup run off the calling thread; the constructor does not wait for
        // them.
        thread {
            var stability = launchingStability

            // A stability passed in by the caller is used as is and skips both the bundled file
            // and the saved copy.
            if (stability == null) {
                try {
                    gamebaseStringLoader = GamebaseStringLoaderFactory.createLoaderFromPair(gamebaseStringSourceInfoPair)

                    // The bundled JSON is read through the string loader; a null result throws
                    // here, the outer catch logs it and stability stays null.
                    val defaultStability = gamebaseStringLoader.loadWithStringFuture(context, gamebaseStringSourceInfoPair.second, true)!!
                    val internalReportStability = JsonUtil.fromJson(defaultStability, InternalReportStability::class.java).run {
                        // Picks the section for the zone: "alpha" and "beta" map to their own
                        // sections, and any other value, including "real", uses the real section.
                        when (zoneType) {
                            "alpha" -> alpha
                            "beta" -> beta
                            else -> real
                        }
                    }

                    var lastSavedStability: LaunchingStability? = null
                    try {
                        // The last configuration that init saved, read from encrypted preferences.
                        // A missing key or a read failure leaves lastSavedStability null.
                        val internalReportConfiguration = PreferencesUtil.getEncryptedString("internal_report_configuration", null)
                        if (!internalReportConfiguration.isNullOrEmpty()) {
                            lastSavedStability = JsonUtil.fromJson(internalReportConfiguration, InternalReportStability::class.java).run {
                                when (zoneType) {
                                    "alpha" -> alpha
                                    "beta" -> beta
                                    else -> real
                                }
                            }
                        }
                    } catch (exception: Exception) {
                        GamebaseLogger.v(TAG, "There's not exist in preference : INTERNAL_REPORT_CONFIGURATION")
                    }

                    // The saved stability wins unless the bundled one has a newer app key version.
                    stability = if (lastSavedStability != null) {
                        // Example: a saved appKeyVersion of 3 against a bundled 5 picks the
                        // bundled copy; a saved 5 against a bundled 5 keeps the saved one.
                        if (lastSavedStability.appKeyVersion < internalReportStability.appKeyVersion) {
                            internalReportStability
                        } else {
                            lastSavedStability
                        }
                    } else {
                        internalReportStability
                    }
                } catch (e: Exception) {
                    // Any failure while loading leaves stability null, so the report still
                    // finishes init but isLoggable turns every report away.
                    e.printStackTrace()
                    GamebaseLogger.w(TAG, "Failed to load $DEFAULT_STABILITY_INFO : ${e.message}")
                }
            }

            this.launchingStability = stability

            var preferenceException: Exception? = null
            // Saving and logger creation happen only when some stability was found.
            this.launchingStability?.let {
                try {
                    // Stored as an object keyed by the zone name, for example {"beta": {...}}, so
                    // that the read step above can parse it back into the same alpha, beta or real
                    // field.
                    val internalReportConfiguration = JSONObject().put(
                            zoneType, JSONObject(it.toJsonString()))
                    // A failure to save is kept rather than thrown, so the logger is still built
                    // and the failure is reported below once reporting works.
                    preferenceException = try {
                        PreferencesUtil.putEncryptedString("internal_report_configuration", internalReportConfiguration.toString())
                        null
                    } catch (exception: Exception) {
                        exception.printStackTrace()
                        GamebaseLogger.w(TAG, "Exception occurred : ${exception.message}")
                        exception
                    }

                    // The zone is upper-cased to match the enum, for example "beta" becomes
                    // "BETA", with REAL given as the default.
                    val serviceZone = ServiceZone.toServiceZone(zoneType.toUpperCase(Locale.ROOT), ServiceZone.REAL)

                    val loggerConfiguration = LoggerConfiguration.Builder()
                            .setAppKey(it.appKey)
                            .setServiceZone(serviceZone)
                            .build()
                    // newLogger throwing IllegalStateException makes this fall back to fetching a
                    // logger by the same app key. On NameNotFoundException the logger stays null
                    // and nothing is ever written.
                    try {
                        logger = LoggerManager.getInstance().newLogger(context, loggerConfiguration)
                    } catch (ise: IllegalStateException) {
                        logger = LoggerManager.getInstance().getLogger(it.appKey)
                    } catch (ignored: PackageManager.NameNotFoundException) {
                        // ignored
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    GamebaseLogger.w(TAG, "Failed to initialize GamebaseInternalReport logger : ${e.message}")
                }
            }

            // Marked initialized even when loading failed, which ends the waits in log and post;
            // whether anything is written is then up to isLoggable.
            initStatus.set(InitStatus.INITIALIZED)

            // Registered only after init is complete, so the handler never sees the report while
            // its status is still initializing.
            HandlerRegistry.register(InternalReportHandler(this))

            // Sent after INITIALIZED is set, so log runs writeLog at once instead of waiting. A
            // failure while reporting is only printed.
            if (preferenceException != null) {
                try {
                    logWrongUsage("GamebaseInternalReport.init",
                            "PreferencesUtil.sInstance == null",
                            GamebaseError.newError("com.pridalio.android.gamebase.GamebaseInternalReport", GamebaseError.LOGGER_UNKNOWN_ERROR, preferenceException))
                } catch (e: Exception) {
                    e.printStackTrace()
                    GamebaseLogger.w(TAG, "Exception occurred : ${e.message}")
                }
            }
        }
    }

    /**
     * Final gate before the logger: it writes only when a logger exists and isLoggable accepts the
     * current status, configuration and level. Each of the five levels maps to the logger method
     * of the same name; any other level writes nothing.
     */
    private fun writeLog(logLevel: LogLevel,
                         category: String,
                         stabilityCode: String,
                         customFields: Map<String, Any?>) {
        logger?.let {
            if (isLoggable(initStatus.get(), launchingStability, logLevel)) {
                when {
                    logLevel == LogLevel.DEBUG -> {
                        it.debug(category, stabilityCode, customFields)
                    }
                    logLevel == LogLevel.INFO -> {
                        it.info(category, stabilityCode, customFields)
                    }
                    logLevel == LogLevel.WARN -> {
                        it.warn(category, stabilityCode, customFields)
                    }
                    logLevel == LogLevel.ERROR -> {
                        it.error(category, stabilityCode, customFields)
                    }
                    logLevel == LogLevel.FATAL -> {
                        it.fatal(category, stabilityCode, customFields)
                    }
                }
            }
        }
    }

    /**
     * 0 until the background thread has loaded a configuration, and also when none could be
     * loaded.
     */
    val appKeyVersion: Long
        get() = launchingStability?.appKeyVersion ?: 0L

    /**
     * false until a configuration is loaded, and also when none was found.
     */
    val isSpecificUserUseFlag: Boolean
        get() = launchingStability?.isUseFlagSpecificUser ?: false

    /**
     * Writes at once when init is done or the shared wait has run out. Otherwise it starts a
     * coroutine that polls every 200 ms and writes when init ends or the shared time reaches 5000
     * ms. With the shared time at 0 that is a first 200 ms delay and then 24 more, about 5 s in
     * all.
     */
    fun log(logLevel: LogLevel,
            category: String,
            stabilityCode: String,
            customFields: Map<String, Any?>) {
        val body = Runnable { writeLog(logLevel, category, stabilityCode, customFields) }
        if (initStatus.get().isAsyncInitializingUntil(elapsedTime,
                        MAX_WAITING_TIME_FOR_REPORT_MILLISECONDS)) {
            GlobalJobScope.launchNamed("GamebaseInternalReport.report") {
                delay(TIME_PERIOD_FOR_CHECKING_REPORT_INIT)
                while (true) {
                    // Adds to the shared field, not to a local count, so every waiting call pushes
                    // the common limit closer.
                    elapsedTime += TIME_PERIOD_FOR_CHECKING_REPORT_INIT
                    if (initStatus.get().isAsyncInitializingUntil(elapsedTime,
                                    MAX_WAITING_TIME_FOR_REPORT_MILLISECONDS)) {
                        delay(TIME_PERIOD_FOR_CHECKING_REPORT_INIT)
                    } else {
                        break
                    }
                }
                // Runs even when the wait timed out; writeLog then drops the report because the
                // status is not INITIALIZED.
                body.run()
            }
        } else {
            body.run()
        }
    }

    /**
     * Runs func on the report in a coroutine once init has finished. It waits in 150 ms steps
     * while the status is ASYNC_INITIALIZING and elapsed time is under 2000 ms, which is 14 delays
     * or about 2.1 s at most. func is dropped if init still has not finished by then.
     */
    fun post(func: GamebaseInternalReport.() -> Unit) {
        GlobalJobScope.launchNamed("GamebaseInternalReport.post") {
            val periodMilliSec = 150L
            val maxWaitingTimeMilliSec = 2000L
            // A local counter, separate from the field used by log, so post always starts its own
            // wait from 0.
            var elapsedTime = 0L
            while (initStatus.get().isAsyncInitializingWithin(elapsedTime, maxWaitingTimeMilliSec)) {
                delay(periodMilliSec)
                elapsedTime += periodMilliSec
            }
            if (initStatus.get().isInitialized) {
                func()
            }
        }
    }

    //--------------------------------------------------------------------------------------------//
    //-- Report Actions
    //--------------------------------------------------------------------------------------------//

    fun logInitFailedMultipleTimes(gbConfiguration: GamebaseConfiguration, gbException: GamebaseException?) {
        // The configuration and the fields built from the exception are merged into one map before
        // being passed as a WARN report in the "Init" category.
        val customFields = customFieldsOf("GBConfiguration" to gbConfiguration) + getGBExceptionFields(gbException)
        ReportIndexWithLogLevelFactory(LogLevel.WARN)(this)(customFields)("Init")(null)("FAILED_MULTIPLE_TIMES")
    }

    fun logLogin(authProvider: String?, thirdIdPCode: String?, gbException: GamebaseException?) {
        // The third-party IdP code is added only when present; the provider name goes to the
        // curried function as a string, which becomes "null" for a null provider.
        val customFields = hashMapOf<String, Any?>()
        thirdIdPCode?.let {
            customFields.putAll(customFieldsOf("GBLoginThirdIDPCode" to it))
        }
        ReportAuthWithProviderNameFunc()(gbException)(authProvider.toString())(customFields)("GBLoginIDP")(this)("Login")("LAST_PROVIDER_LOGIN")
    }

    fun logLoginIdp(authProvider: String?, additionalInfo: Map<String, Any?>?, gbException: GamebaseException?) {
        // Unlike logLogin, the caller's additional info map is passed on unchanged, possibly null.
        ReportAuthWithProviderNameFunc()(gbException)(authProvider.toString())(additionalInfo)("GBLoginIDP")(this)("Login")("LOGIN")
    }

    fun logLoginMapping(credential: Map<String, Any?>, gbException: GamebaseException?) {
        // Credential-based login passes the credential map itself instead of a provider name.
        ReportAuthWithCredentialFunc()(gbException)(credential)("GBLoginIDP")(this)("Login")("LOGIN")
    }

    fun logForcingMappingWithInfo(forcingMappingKey: String?,
                                  mappingProvider: String?,
                                  additionalInfo: Map<String, Any?>?,
                                  gbException: GamebaseException?) {
        val customFields = hashMapOf<String, Any?>()

        // The caller's info is copied first, so a GBForcingMappingKey entry from it is overwritten
        // by the key argument below.
        additionalInfo?.let {
            customFields.putAll(it)
        }
        customFields.put("GBForcingMappingKey", forcingMappingKey.toString())

        ReportAuthWithProviderNameFunc()(gbException)(mappingProvider.toString())(customFields)("GBMappingIDP")(this)("AddMapping")("MAPPING_FORCIBLY")
    }

    fun logForcingMappingTicket(forcingMappingTicket: ForcingMappingTicket?,
                                gbException: GamebaseException?) {
        val customFields = hashMapOf<String, Any?>()

        // Both the ticket and its key are recorded only when a ticket is present; the IdP code
        // below becomes "null" when there is none.
        forcingMappingTicket?.let {
            customFields.put("GBForcingMappingTicket", it)
            customFields.put("GBForcingMappingKey", it.forcingMappingKey.toString())
        }
        val idPCode = forcingMappingTicket?.idPCode.toString()
        ReportAuthWithProviderNameFunc()(gbException)(idPCode)(customFields)("GBMappingIDP")(this)("AddMapping")("MAPPING_FORCIBLY")
    }

    fun logChangeLogin(credential: Map<String, Any?>?,
                       forcingMappingTicket: ForcingMappingTicket?,
                       gbException: GamebaseException?) {
        val customFields = hashMapOf<String, Any?>()

        // The credential entries go in first, so the ticket entries below override any that share
        // the same keys.
        credential?.let {
            customFields.putAll(it)
        }

        forcingMappingTicket?.let {
            customFields.put("GBForcingMappingTicket", it)
            customFields.put("GBForcingMappingKey", it.forcingMappingKey.toString())
        }

        val idPCode = forcingMappingTicket?.idPCode.toString()
        ReportAuthWithProviderNameFunc()(gbException)(idPCode)(customFields)("GBLoginIDP")(this)("Login")("CHANGE_LOGIN")
    }

    fun logIssueTransfer(transferAccountInfo: TransferAccountInfo?, gbException: GamebaseException?) {
        // A null account info is still recorded under its key; TransferFunc takes the exception
        // first and the stability code last.
        val customFields = customFieldsOf("GBTransferAccountInfo" to transferAccountInfo)
        TransferFunc(gbException)(this)(customFields)("ISSUE_TRANSFER")
    }

    fun logRenewTransfer(configuration: TransferAccountRenewConfiguration?,
                         transferAccountInfo: TransferAccountInfo?,
                         gbException: GamebaseException?) {
        // The renew configuration is sent as JSON without its password; a null configuration
        // becomes an empty object.
        val customFields = customFieldsOf(
                "GBTransferAccountRenewConfiguration" to configuration.toRenewJson(),
                "GBTransferAccountInfo" to transferAccountInfo)
        TransferFunc(gbException)(this)(customFields)("RENEW_TRANSFER")
    }

    fun logTransferAccount(accountId: String?, authToken: AuthToken?, gbException: GamebaseException?) {
        // A null account id is recorded as the string "null"; the auth token is added only when
        // present.
        val customFields = customFieldsOf("GBAccountId" to accountId.toString())
        authToken?.let {
            customFields.putAll(customFieldsOf("GBAuthToken" to it))
        }
        TransferFunc(gbException)(this)(customFields)("TRANSFER_ACCOUNT")
    }

    fun logQueryTransfer(transferAccountInfo: TransferAccountInfo?, gbException: GamebaseException?) {
        val customFields = customFieldsOf("GBTransferAccountInfo" to transferAccountInfo)
        TransferFunc(gbException)(this)(customFields)("QUERY_TRANSFER")
    }

    fun logTemporaryWithdrawal(gbException: GamebaseException?) {
        // These four auth reports carry no custom fields beyond what the exception adds.
        ReportIndexWithExceptionFactory(gbException)(this)(emptyMap<String, Any?>())("Auth")("TemporaryWithdrawalInfo")("REQUEST_TEMPORARY_WITHDRAWAL")
    }

    fun logCancelTemporaryWithdrawal(gbException: GamebaseException?) {
        ReportIndexWithExceptionFactory(gbException)(this)(emptyMap<String, Any?>())("Auth")("TemporaryWithdrawalInfo")("CANCEL_TEMPORARY_WITHDRAWAL")
    }

    fun logWithdraw(gbException: GamebaseException?) {
        ReportIndexWithExceptionFactory(gbException)(this)(emptyMap<String, Any?>())("Auth")("Withdraw")("WITHDRAW")
    }

    fun logLogout(gbException: GamebaseException?) {
        ReportIndexWithExceptionFactory(gbException)(this)(emptyMap<String, Any?>())("Auth")("Logout")("LOGOUT")
    }

    fun logMapping(mappingProvider: String?, additionalInfo: Map<String, Any?>?, gbException: GamebaseException?) {
        // The mapping counterpart of logLoginIdp, recorded under GBMappingIDP with the MAPPING
        // code.
        ReportAuthWithProviderNameFunc()(gbException)(mappingProvider.toString())(additionalInfo)("GBMappingIDP")(this)("AddMapping")("MAPPING")
    }

    fun logAddMappingCredential(credential: Map<String, Any?>, gbException: GamebaseException?) {
        ReportAuthWithCredentialFunc()(gbException)(credential)("GBMappingIDP")(this)("AddMapping")("MAPPING")
    }

    fun logForcingMappingWithCredential(forcingMappingKey: String?,
                                        credential: Map<String, Any?>,
                                        gbException: GamebaseException?) {
        val customFields = hashMapOf<String, Any?>()
        // The credential is copied first, so the forcing key argument wins over a key of the same
        // name in the credential.
        customFields.putAll(credential)
        customFields.put("GBForcingMappingKey", forcingMappingKey.toString())
        ReportAuthWithCredentialFunc()(gbException)(customFields)("GBMappingIDP")(this)("AddMapping")("MAPPING_FORCIBLY")
    }

    /**
     * Keeps the last user id and provider both as logger user fields, so later reports carry them,
     * and in encrypted preferences. Without a logger only the preferences are written.
     */
    override fun onAuthTokenChanged(authToken: AuthToken, idPCode: String?, thirdIdPCode: String?) {
        authToken.userId?.let {
            logger?.setUserField("GBLastLoggedInUserID", it)
            PreferencesUtil.putEncryptedString("auth_last_logged_in_user_id", it)
        }

        // Read from Gamebase at call time rather than taken from the idPCode argument.
        Gamebase.getLastLoggedInProvider()?.let {
            logger?.setUserField("GBLastLoggedInIDP", it)
            PreferencesUtil.putEncryptedString("auth_last_logged_in_idp", it)
        }
    }

    fun logLoggedOut(loggedOutData: GamebaseEventLoggedOutData?) {
        val customFields = hashMapOf<String, Any?>()
        // Logout event data is added only when present; the report is WARN level in the "Event"
        // category.
        loggedOutData?.let {
            customFields.putAll(customFieldsOf("GBEventLoggedOutData" to it))
        }
        ReportIndexWithLogLevelFactory(LogLevel.WARN)(this)(customFields)("Event")(null)("LOGGED_OUT")
    }

    /**
     * Launching info updates are received but produce no report.
     */
    override fun onLaunchingInfoUpdate(launchingInfo: LaunchingInfo) {
    }

    fun logOpenedNewBrowser(prevUrl: String?, url: String?, webViewConfiguration: GamebaseWebViewConfiguration?) {
        // Both URLs are recorded as strings, so a missing previous URL shows as "null".
        val customFields = customFieldsOf(
                "GBPrevURL" to prevUrl.toString(),
                "GBURL" to url.toString())
        webViewConfiguration?.let {
            customFields.putAll(customFieldsOf("GBWebViewConfiguration" to it))
        }
        ReportIndexWithLogLevelFactory(LogLevel.WARN)(this)(customFields)("WebView")(null)("OPENED_NEW_BROWSER_BEFORE_CLOSE")
    }

    fun logWebViewOpen(url: String?, webViewConfiguration: GamebaseWebViewConfiguration?, gbException: GamebaseException?) {
        // The configuration is added only when present, and the level follows from whether an
        // exception was passed.
        val customFields = customFieldsOf("GBURL" to url.toString())
        webViewConfiguration?.let {
            customFields.putAll(customFieldsOf("GBWebViewConfiguration" to it))
        }
        ReportIndexWithExceptionFactory(gbException)(this)(customFields)("WebView")(null)("OPEN")
    }

    fun logPurchaseInitFailed(iapAppKey: String?, purchaseInitSettings: JSONObject?, errorLog: String?) {
        // A null or empty error log counts as a successful init and clears the last reported
        // failure, so the next failure is reported again.
        if (errorLog.isNullOrEmpty()) {
            if (PreferencesUtil.contains("purchase_init_settings")) {
                PreferencesUtil.remove("purchase_init_settings")
            }
            if (PreferencesUtil.contains("purchase_init_error_log")) {
                PreferencesUtil.remove("purchase_init_error_log")
            }
        } else {
            val lastLoggedInitSettings = PreferencesUtil.getEncryptedString("purchase_init_settings", null)
            val lastLoggedErrorLog = PreferencesUtil.getEncryptedString("purchase_init_error_log", null)

            // Reports only when the settings or the error differ from the last reported ones; the
            // same failure twice in a row produces one report. onInit reads and writes the same
            // settings key.
            if (purchaseInitSettings.toString() != lastLoggedInitSettings || errorLog.toString() != lastLoggedErrorLog) {
                PreferencesUtil.putEncryptedString("purchase_init_settings", purchaseInitSettings.toString())
                PreferencesUtil.putEncryptedString("purchase_init_error_log", errorLog.toString())

                val customFields = customFieldsOf(
                        "GBTCIapAppKey" to iapAppKey.toString(),
                        "GBErrorLog" to errorLog)
                purchaseInitSettings?.let {
                    customFields.putAll(customFieldsOf("GBPurchaseInitSettings" to it))
                }
                PurchaseWithLogLevelFunc(LogLevel.ERROR)(this)(customFields)("Purchase")(null)("INIT_FAILED")
            }
        }
    }

    /**
     * The exception and payload default to null, so callers can report a misuse with only a
     * function name and a message.
     */
    fun logWrongUsage(funcName: String?, errorLog: String?, gbException: GamebaseException? = null, wrongUsagePayload: JSONObject? = null) {
        val customFields = customFieldsOf(
                "GBFunctionName" to funcName.toString(),
                "GBErrorLog" to errorLog.toString())
        wrongUsagePayload?.let {
            customFields.putAll(customFieldsOf("GBWrongUsagePayload" to it))
        }
        ReportIndexFactory(gbException)(LogLevel.ERROR)(StabilityCodeFunc())(this)(customFields)("Common")(null)("WRONG_USAGE")
    }

    /**
     * Push init results always go to the REGISTER report, with or without an exception.
     */
    override fun onPushInit(initSettings: GamebaseToastPushInitSettings,
                            pushConfiguration: PushConfiguration,
                            notificationOptions: GamebaseNotificationOptions?,
                            gbException: GamebaseException?) {
        logPushRegister(initSettings, pushConfiguration, notificationOptions, gbException)
    }

    private fun logPushRegister(initSettings: GamebaseToastPushInitSettings,
                                pushConfiguration: PushConfiguration,
                                notificationOptions: GamebaseNotificationOptions?,
                                gbException: GamebaseException?) {
        // The push app key, push type and configuration are always recorded; notification options
        // only when set.
        val customFields = customFieldsOf(
                "GBTCPushAppKey" to initSettings.appKey,
                "GBPushType" to initSettings.pushType,
                "GBPushConfiguration" to pushConfiguration)
        notificationOptions?.let {
            customFields.putAll(customFieldsOf("GBNotificationOptions" to it))
        }
        ReportIndexWithExceptionFactory(gbException)(this)(customFields)("Push")(null)("REGISTER")
    }

    /**
     * A success clears both saved values. A failure is reported once per distinct pair of settings
     * and exception text, so repeated identical failures are not logged again.
     */
    override fun onInit(iapAppKey: String?, purchaseInitSettings: JSONObject?, gbException: GamebaseException?) {
        if (Gamebase.isSuccess(gbException)) {
            if (PreferencesUtil.contains("purchase_init_settings")) {
                PreferencesUtil.remove("purchase_init_settings")
            }
            if (PreferencesUtil.contains("purchase_item_list_gamebase_exception")) {
                PreferencesUtil.remove("purchase_item_list_gamebase_exception")
            }
        } else {
            val lastLoggedInitSettings = PreferencesUtil.getEncryptedString("purchase_init_settings", null)
            val lastLoggedGamebaseException = PreferencesUtil.getEncryptedString("purchase_item_list_gamebase_exception", null)

            if (purchaseInitSettings.toString() != lastLoggedInitSettings || gbException.toString() != lastLoggedGamebaseException) {
                PreferencesUtil.putEncryptedString("purchase_init_settings", purchaseInitSettings.toString())
                PreferencesUtil.putEncryptedString("purchase_item_list_gamebase_exception", gbException.toString())

                logPurchaseItemList(iapAppKey, purchaseInitSettings, gbException)
            }
        }
    }

    override fun onPurchase(iapAppKey: String?, storeCode: String?,
                            itemSeq: Long?,
                            gamebaseProductId: String?,
                            payload: String?,
                            purchasableReceipt: PurchasableReceipt?,
                            taaUserLevel: Int?,
                            gbException: GamebaseException?) {
        // Forwards the purchase to logPurchase.
        logPurchase(iapAppKey, itemSeq, gamebaseProductId, payload, purchasableReceipt, taaUserLevel, gbException)
    }

    private fun logPurchase(iapAppKey: String?, itemSeq: Long?,
                            gamebaseProductId: String?,
                            payload: String?,
                            purchasableReceipt: PurchasableReceipt?,
                            taaUserLevel: Int?,
                            gbException: GamebaseException?) {
        // Only the optional values that are present are added; the item sequence and user level
        // are stored as strings.
        val customFields = customFieldsOf("GBTCIapAppKey" to iapAppKey.toString())
        itemSeq?.let {
            customFields.putAll(customFieldsOf("GBItemSeq" to it.toString()))
        }
        gamebaseProductId?.let {
            customFields.putAll(customFieldsOf("GBGamebaseProductId" to it))
        }
        payload?.let {
            customFields.putAll(customFieldsOf("GBPurchasePayload" to it))
        }
        purchasableReceipt?.let {
            customFields.putAll(customFieldsOf("GBPaymentSeq" to it.paymentSeq))
        }
        taaUserLevel?.let {
            customFields.putAll(customFieldsOf("GBTAAUserLevel" to it.toString()))
        }
        PurchaseWithExceptionFunc(gbException)(this)(customFields)("Purchase")(null)("PURCHASE")
    }

    private fun logPurchaseItemList(iapAppKey: String?, purchaseInitSettings: JSONObject?, gbException: GamebaseException?) {
        // Used only from onInit for failed inits, reported under the ITEM_LIST code.
        val customFields = customFieldsOf("GBTCIapAppKey" to iapAppKey.toString())
        purchaseInitSettings?.let {
            customFields.putAll(customFieldsOf("GBPurchaseInitSettings" to it))
        }
        PurchaseWithExceptionFunc(gbException)(this)(customFields)("Purchase")(null)("ITEM_LIST")
    }

    override fun onPurchaseComplete(taaUserLevel: Int?, paymentSeq: String, gbException: GamebaseException?) {
        // A null user level is recorded as the string "null".
        val customFields = customFieldsOf(
                "GBTAAUserLevel" to taaUserLevel.toString(),
                "GBPaymentSeq" to paymentSeq)
        ReportIndexWithLogLevelAndExceptionFactory(gbException)(LogLevel.DEBUG)(this)(customFields)("TAA")(null)("PURCHASE_COMPLETE")
    }

    override fun onAdditionalMessage(message: String?) {
        // A null message is recorded as the string "null"; this DEBUG report has no exception.
        val customFields = customFieldsOf("GBAdditionalMessage" to message.toString())
        ReportIndexWithLogLevelFactory(LogLevel.DEBUG)(this)(customFields)("TAA")(null)("RESET_USER_LEVEL")
    }

    override fun onGameUserData(taaUserLevel: Int?, gameUserData: GameUserData?, gbException: GamebaseException?) {
        // Game user data is added only when present; the level follows the exception at DEBUG as
        // the base.
        val customFields = customFieldsOf("GBTAAUserLevel" to taaUserLevel.toString())
        gameUserData?.let {
            customFields.putAll(customFieldsOf("GBGameUserData" to it))
        }
        ReportIndexWithLogLevelAndExceptionFactory(gbException)(LogLevel.DEBUG)(this)(customFields)("TAA")(null)("SET_GAME_USER_DATA")
    }

    override fun onLevelUp(taaUserLevel: Int?, levelUpData: LevelUpData?, gbException: GamebaseException?) {
        // Same pattern as onGameUserData, under the TRACE_LEVEL_UP code.
        val customFields = customFieldsOf("GBTAAUserLevel" to taaUserLevel.toString())
        levelUpData?.let {
            customFields.putAll(customFieldsOf("GBLevelUpData" to it))
        }
        ReportIndexWithLogLevelAndExceptionFactory(gbException)(LogLevel.DEBUG)(this)(customFields)("TAA")(null)("TRACE_LEVEL_UP")
    }

    override fun onUpdateTermsResult(termsSeq: Int, termsVersion: String, updateTermsPayload: JSONObject, gbException: GamebaseException) {
        // Every terms update result that reaches here is reported as a retry.
        logUpdateTermsRetry(termsSeq, termsVersion, updateTermsPayload, gbException)
    }

    private fun logUpdateTermsRetry(termsSeq: Int, termsVersion: String, updateTermsPayload: JSONObject, gbException: GamebaseException?) {
        // The sequence and payload go in as given, not as strings.
        val customFields = customFieldsOf(
                "GBTermsSeq" to termsSeq,
                "GBTermsVersion" to termsVersion,
                "GBUpdateTermsPayload" to updateTermsPayload)
        ReportIndexWithExceptionFactory(gbException)(this)(customFields)("Terms")(null)("UPDATE_RETRY")
    }

    /**
     * Counts consecutive failed core inits in encrypted preferences and reports once the count
     * reaches initFailCount. Example with initFailCount 3: failures 1 and 2 store 1 and 2, failure
     * 3 reports and resets the count to 0. Any success resets it. Without a configuration the
     * threshold is 1, so every failure reports.
     */
    override fun <T> onCoreDataInitialized(data: T) {
        if (data is GamebaseCoreDataInitializeResult) {
            when {
                Gamebase.isSuccess(data.gbException) -> {
                    PreferencesUtil.putEncryptedInt("init_failed_initialize_count", 0)
                }
                else -> {
                    val initFailedCount: Int = PreferencesUtil.getEncryptedInt("init_failed_initialize_count", 0) + 1
                    if (initFailedCount >= (launchingStability?.initFailCount ?: 1L)) {
                        PreferencesUtil.putEncryptedInt("init_failed_initialize_count", 0)
                        logInitFailedMultipleTimes(data.configuration, data.gbException)
                    } else {
                        PreferencesUtil.putEncryptedInt("init_failed_initialize_count", initFailedCount)
                    }
                }
            }
        }
    }

    /**
     * Only wrong store code changes are reported; any other system info update is ignored.
     */
    override fun <T> onSystemInfoUpdated(data: T) {
        (data as? GamebaseSystemInfoWrongChangedStoreCode)?.run {
            logWrongChangedStoreCode(currStoreCode, newStoreCode)
        }
    }

    private fun logWrongChangedStoreCode(currStoreCode: String?, newStoreCode: String?) {
        // Both store codes are recorded as strings, so a missing one shows as "null".
        val customFields = customFieldsOf(
                "GBCurrentStoreCode" to currStoreCode.toString(),
                "GBNewStoreCode" to newStoreCode.toString())
        PurchaseWithLogLevelFunc(LogLevel.ERROR)(this)(customFields)("Purchase")(null)("WRONG_CHANGED_STORECODE")
    }

    /**
     * Only the "transferKickout" type is reported; every other push type is ignored.
     */
    override fun onServerPush(serverPushData: ServerPushData) {
        when (serverPushData.type) {
            "transferKickout" -> {
                serverPushData.logServerPushTransferKickout()
            }
        }
    }

    private fun ServerPushData.logServerPushTransferKickout() {
        // Inside this extension this is the push data, so the report is named explicitly with
        // this@GamebaseInternalReport.
        val customFields = customFieldsOf("GBServerPushData" to this)
        ReportIndexWithLogLevelFactory(LogLevel.INFO)(this@GamebaseInternalReport)(customFields)("Event")(null)("SERVERPUSH_TRANSFER_KICKOUT")
    }

    /**
     * Only heartbeat observations with an invalid or banned member code are reported.
     */
    override fun onUpdate(observerData: ObserverData) {
        when (observerData.type) {
            "heartbeat" -> {
                when (observerData.code) {
                    GamebaseError.INVALID_MEMBER -> observerData.logObserverInvalidMember()
                    GamebaseError.BANNED_MEMBER -> observerData.logObserverBannedMember()
                }
            }
        }
    }

    /**
     * Records the whole observer data at INFO level in the "Event" category.
     */
    private fun ObserverData.logObserverBannedMember() {
        val customFields = customFieldsOf("GBObserverData" to this)
        ReportIndexWithLogLevelFactory(LogLevel.INFO)(this@GamebaseInternalReport)(customFields)("Event")(null)("OBSERVER_BANNED_MEMBER")
    }

    private fun ObserverData.logObserverInvalidMember() {
        val customFields = customFieldsOf("GBObserverData" to this)
        ReportIndexWithLogLevelFactory(LogLevel.INFO)(this@GamebaseInternalReport)(customFields)("Event")(null)("OBSERVER_INVALID_MEMBER")
    }

    private companion object {
        private const val TAG = "GamebaseInternalReport"

        /**
         * Same file name as the default source pair, used here only in the load failure message.
         */
        private const val DEFAULT_STABILITY_INFO = "defaultstability.json"

        /**
         * Polling step used by log; 5000 / 200 gives at most 25 delays from a fresh start.
         */
        private const val TIME_PERIOD_FOR_CHECKING_REPORT_INIT = 200L

        private const val MAX_WAITING_TIME_FOR_REPORT_MILLISECONDS = 5000L

        private val InitStatus.isInitialized: Boolean
            get() = this == InitStatus.INITIALIZED

        /**
         * post uses this form and log uses the one below. Both are true only while init is still
         * running and the elapsed time is under the limit.
         */
        private fun InitStatus.isAsyncInitializingWithin(elapsedTime: Long, maxWaitingTime: Long): Boolean =
                this == InitStatus.ASYNC_INITIALIZING && elapsedTime < maxWaitingTime

        private fun InitStatus.isAsyncInitializingUntil(elapsedTime: Long, maxWaitingTime: Long): Boolean =
                this == InitStatus.ASYNC_INITIALIZING && elapsedTime < maxWaitingTime

        /**
         * A report passes only after init, with a configuration, with at least one of the two use
         * flags set, and when its level's priority is at least that of the configured level.
         * Example: with a configured "WARN", INFO is dropped while ERROR and FATAL pass.
         * LogLevel.valueOf throws if the configured name matches no level.
         */
        private fun isLoggable(initStatus: InitStatus, launchingStability: LaunchingStability?, logLevel: LogLevel): Boolean {
            if (initStatus != InitStatus.INITIALIZED) {
                return false
            }
            if (launchingStability == null) {
                return false
            }
            if (!launchingStability.isUseFlag && !launchingStability.isUseFlagSpecificUser) {
                return false
            }
            return logLevel.priority() >= LogLevel.valueOf(launchingStability.logLevel).priority()
        }

        /**
         * An explicit zone is used as given. A null or empty one reads the last stored zone with
         * "real" as the default, and a failed read also gives "real".
         */
        private fun loadLastUserZoneType(userZoneType: String?) =
                if (userZoneType.isNullOrEmpty()) {
                    try {
                        PreferencesUtil.getEncryptedString("init_last_user_zone_type", "real")
                    } catch (ignored: Exception) {
                        "real"
                    }
                } else {
                    userZoneType
                } ?: "real"

        // The account password is removed before the configuration is reported.
        private fun TransferAccountRenewConfiguration?.toRenewJson() =
                try {
                    // A null configuration makes this!! throw, which the catch turns into an empty
                    // object, as it does for any parse failure.
                    JSONObject(this!!.toJsonString()).apply {
                        remove("accountPassword")
                    }
                } catch (ignored: Exception) {
                    JSONObject()
                }
    }
}

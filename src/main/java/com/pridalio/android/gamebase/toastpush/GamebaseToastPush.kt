/*
 * Wraps one push adapter chosen at construction and sends token registration, token and push
 * queries, and notification options through it, once Gamebase is initialized, an adapter exists
 * and a user is logged in. The init block uses the configured push type if reflection finds its
 * adapter class, or else the first installed type, then creates and initializes the adapter, only
 * logging any failure. Each registration result, good or bad, goes to the caller's callback and
 * then to every listener that implements PushInitCallback. The notification-permission check reads
 * the system notification manager and needs no adapter.
 */
package com.pridalio.android.gamebase.toastpush

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseCallback
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.AdapterException
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.ReflectionUtil
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.push.GamebaseToastPushInitSettings
import com.pridalio.android.gamebase.base.push.GamebaseToastPushable
import com.pridalio.android.gamebase.base.push.PushConfiguration
import com.pridalio.android.gamebase.base.push.PushProvider
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions
import com.pridalio.android.gamebase.base.push.data.GamebasePushTokenInfo
import com.pridalio.android.gamebase.base.resource.TextUtil
import com.pridalio.android.gamebase.launching.data.LaunchingInfo
import com.pridalio.android.gamebase.launchinglistener.LaunchingInfoListener
import com.pridalio.android.gamebase.push.callback.PushInitCallback
import com.pridalio.android.gamebase.push.callback.PushListener
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.CopyOnWriteArraySet

class GamebaseToastPush(activity: Activity, pushTypeByConfiguration: String, initSettings: GamebaseToastPushInitSettings) : LaunchingInfoListener() {
    /**
     * Copy-on-write iteration lets listeners be added or removed while notifyListeners is looping,
     * and the set ignores duplicate adds.
     */
    private val listeners: MutableSet<PushListener> = CopyOnWriteArraySet()
    /**
     * Stays null when no push type is available or creating the adapter throws, so checked calls
     * on an initialized Gamebase then report NOT_SUPPORTED.
     */
    private var pushable: GamebaseToastPushable? = null
    private val initSettings: GamebaseToastPushInitSettings
    /**
     * Launching updates are ignored here.
     */
    override fun onLaunchingInfoUpdate(launchingInfo: LaunchingInfo) {}
    private fun isSupportedPushType(pushType: String): Boolean {
        return installedPushTypes.contains(pushType)
    }

    private val preconditionError: GamebaseException?
        private get() {
            // Checks run in order: initialization, then adapter, then user, and the first failure
            // wins; null means every check passed.
            return when {
                !Gamebase.isInitialized() -> {
                    GamebaseError.newError(GamebaseToastPush::class.java.name, GamebaseError.NOT_INITIALIZED)
                }
                pushable == null -> {
                    GamebaseError.newErrorWithAppendMessage(
                        GamebaseToastPush::class.java.name,
                        GamebaseError.NOT_SUPPORTED,
                        "Push adapter is not exist"
                    )
                }
                !hasUserId() -> {
                    GamebaseError.newError(GamebaseToastPush::class.java.name, GamebaseError.NOT_LOGGED_IN)
                }
                else -> {
                    null
                }
            }
        }

    // Push types whose adapter class is present on the classpath
    private val installedPushTypes: List<String>
        private get() {
            // The getter reruns this reflection on every access, and init reads it up to three
            // times.
            val types = ReflectionUtil.getStringsInClass(PushProvider.Type::class.java.name, true)
            val installedTypes: MutableList<String> = ArrayList()
            for (type in types) {
                try {
                    val lowercaseType = type.lowercase(Locale.ROOT)
                    // A type value ABC is probed as class
                    // com.pridalio.android.gamebase.push.abc.PushAbc, if TextUtil.capitalize
                    // upper-cases the first letter; a missing class just leaves that type out.
                    Class.forName("com.pridalio.android.gamebase.push." + lowercaseType + ".Push" + TextUtil.capitalize(lowercaseType))
                    // Adds the type in its original case, because isSupportedPushType compares it
                    // against the configured value unchanged.
                    installedTypes.add(type)
                } catch (ignored: ClassNotFoundException) {
                }
            }
            // Order follows getStringsInClass, and init's fallback takes index 0.
            return installedTypes
        }

    private fun hasUserId(): Boolean {
        // A null or blank ID counts as not logged in.
        return !Gamebase.getUserID().isNullOrBlank()
    }

    fun addListener(listener: PushListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: PushListener) {
        listeners.remove(listener)
    }

    fun clearListeners() {
        listeners.clear()
    }

    private fun notifyListeners(
        initSettings: GamebaseToastPushInitSettings,
        pushConfiguration: PushConfiguration,
        notificationOptions: GamebaseNotificationOptions?,
        gbException: GamebaseException?
    ) {
        // Callbacks are gathered first and invoked afterwards, so only PushInitCallback listeners
        // are called.
        val pushInitCallbacks: MutableList<PushInitCallback> = ArrayList()
        for (listener in listeners) {
            if (listener is PushInitCallback) {
                pushInitCallbacks.add(listener)
            }
        }
        for (pushInitCallback in pushInitCallbacks) {
            pushInitCallback.onPushInit(initSettings, pushConfiguration, notificationOptions, gbException)
        }
    }


    fun queryTokenInfo(activity: Activity, callback: GamebaseDataCallback<GamebasePushTokenInfo?>) {
        Logger.d(TAG, "queryTokenInfo()")
        val e = preconditionError
        if (!Gamebase.isSuccess(e)) {
            // On a failed check the adapter is never reached and the data is null.
            callback.onCallback(null, e)
            return
        }
        pushable?.queryTokenInfo(activity) { data: GamebasePushTokenInfo?, error: GamebaseException? -> callback.onCallback(data, error) }
    }


    fun registerPush(
        activity: Activity,
        pushConfiguration: PushConfiguration,
        notificationOptions: GamebaseNotificationOptions?,
        callback: GamebaseCallback?
    ) {
        Logger.d(TAG, "registerPush($pushConfiguration)")
        val e = preconditionError
        if (!Gamebase.isSuccess(e)) {
            callback?.onCallback(e)
            // Unlike the query methods, a failed check still notifies listeners with the error.
            notifyListeners(initSettings, pushConfiguration, notificationOptions, e)
            return
        }
        // The adapter's result goes to the caller's callback first and then to the listeners.
        pushable?.registerToken(activity, pushConfiguration, notificationOptions) { error: GamebaseException? ->
            callback?.onCallback(error)
            notifyListeners(initSettings, pushConfiguration, notificationOptions, error)
        }
    }

    fun queryPush(activity: Activity, callback: GamebaseDataCallback<PushConfiguration?>) {
        Logger.d(TAG, "queryPush()")
        val e = preconditionError
        if (!Gamebase.isSuccess(e)) {
            callback.onCallback(null, e)
            return
        }
        pushable?.queryPush(activity) { data: PushConfiguration?, error: GamebaseException? ->
            callback.onCallback(data, error)
        }
    }

    fun getNotificationOptions(context: Context): GamebaseNotificationOptions? {
        Logger.d(TAG, "getNotificationOptions()")
        // A failed check and an adapter that returns null look the same to the caller.
        return if (!Gamebase.isSuccess(preconditionError)) {
            null
        } else pushable?.getNotificationOptions(context)
    }

    fun isNotificationEnabled(inContext: Context, callback: GamebaseDataCallback<Boolean?>) {
        var context = inContext

        // Swaps an Activity for its application context before reaching the notification service.
        if (context is Activity) {
            context = context.applicationContext
        }

        try {
            // On Android O and above, notifications count as off if the app-level switch is off or
            // any one channel is IMPORTANCE_NONE: three channels with one blocked give false, and
            // no channels with the app switch on give true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                if (!notificationManager.areNotificationsEnabled()) {
                    callback.onCallback(false, null)
                    return
                }
                for (channel in notificationManager.notificationChannels) {
                    if (channel.importance == NotificationManager.IMPORTANCE_NONE) {
                        callback.onCallback(false, null)
                        return
                    }
                }

                callback.onCallback(true, null)
            } else {
                // Below O there are no channels, so only the app-level flag counts.
                val notificationManagerCompat = NotificationManagerCompat.from(context)
                callback.onCallback(notificationManagerCompat.areNotificationsEnabled(), null)
            }
        } catch (e: Exception) {
            // Any exception reports false along with PUSH_UNKNOWN_ERROR wrapping the cause.
            callback.onCallback(false, GamebaseError.newError(GamebaseToastPush::class.java.name, GamebaseError.PUSH_UNKNOWN_ERROR, e))
        }
    }

    companion object {
        private const val TAG = "GamebaseToastPush"
    }

    init {
        this.initSettings = initSettings
        Logger.d(TAG, "GamebaseToastPush.init($initSettings)")
        var pushType: String? = pushTypeByConfiguration
        // Fall back to the first installed push adapter when the configured one is unavailable
        if (!isSupportedPushType(pushTypeByConfiguration)) {
            // With no installed types, pushType becomes null.
            pushType = if (installedPushTypes.isNotEmpty()) installedPushTypes[0] else null
        }
        try {
            // A null pushType makes !! throw NullPointerException, which the RuntimeException
            // branch catches, leaving pushable null; if initialize throws, pushable stays set.
            pushable = PushProvider.newToastPushable(pushType!!)
            pushable?.initialize(activity, initSettings)
        } catch (e: RuntimeException) {
            // Every catch branch only logs at verbose level, so construction never fails.
            Logger.v(TAG, "This is not error : " + e.message)
        } catch (e: AdapterException) {
            Logger.v(TAG, "This is not error : " + e.message)
        } catch (e: Exception) {
            Logger.v(TAG, "This is not error : " + e.message)
        }
    }
}

/*
 * Builds the flat string-to-string field maps attached to internal diagnostic reports: fixed
 * device fields, per-report fields and exception details. Every builder passes its pairs through
 * customFieldsOf, which drops null values and turns structured values into text under a
 * "txt"-prefixed key. putGameInfo writes game info into the shared globalFields map. fixedFields
 * copies that map only once, on first access, so putGameInfo must run before fixedFields is first
 * read or its entries never appear. reportError hands misuse reports to the core's internal report
 * object.
 */
@file:JvmName("GamebaseInternalReportKt")

package com.pridalio.android.gamebase

import android.content.Context
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.JsonUtil
import com.pridalio.android.gamebase.base.PreferencesUtil
import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.logger.LogLevel
import org.json.JSONObject
import java.util.Locale

/**
 * Process-wide mutable map with no synchronization; it is written by putGameInfo and read once,
 * when fixedFields is first initialized.
 */
private val globalFields = HashMap<String, String>()

/**
 * Lazy, so the device values and the globalFields entries are captured on first access; later puts
 * into globalFields are not reflected here.
 */
internal val fixedFields: HashMap<String, String> by lazy {
    customFieldsOf(
            "GBPlatform" to GamebaseSystemInfo.getInstance().osCode.toUpperCase(Locale.ROOT),
            "GBDeviceModel" to GamebaseSystemInfo.getInstance().deviceModel.toString(),
            "GBNativeSDKVersion" to GamebaseSystemInfo.getInstance().sdkVersion,
            "GBCountryCodeUSIM" to GamebaseSystemInfo.getInstance().countryCodeOfUSIM
    ).apply {
        globalFields.forEach {
            put(it.key, it.value)
        }
    }
}

/**
 * Returns an empty map on success, otherwise a map of error fields; the `!!` relies on isSuccess
 * having ruled out a null exception.
 */
internal val getGBExceptionFields: (GamebaseException?) -> Map<String, Any> = { gbException ->
    if (Gamebase.isSuccess(gbException)) {
        HashMap<String, Any>()
    } else {
        // The exception value is stored under "txtGBException" because customFieldsOf prefixes
        // structured values.
        val logFields = customFieldsOf(
            "GBException" to gbException,
            "GBErrorCode" to gbException!!.code,
            "GBErrorDomain" to gbException.domain
        )
        // When there is a cause, its message is always added, as the text "null" if the message is
        // null. The detail code is the cause's own code only when the cause is a
        // GamebaseException; any other cause gets "-1".
        val cause = gbException.cause
        if (null != cause) {
            logFields.putAll(
                customFieldsOf(
                    "GBDetailErrorMessage" to cause.message.toString()
                )
            )

            if (cause is GamebaseException) {
                logFields.putAll(
                    customFieldsOf(
                            "GBDetailErrorCode" to cause.code.toString()
                    )
                )
            } else {
                logFields.putAll(
                    customFieldsOf(
                        "GBDetailErrorCode" to "-1"
                    )
                )
            }
        }

        // The cancel and external-library flags are added only when true; otherwise the key is
        // absent rather than set to "N".
        if (GamebaseError.isCanceled(gbException)) {
            logFields.putAll(
                customFieldsOf(
                    "GBIsUserCanceled" to "Y"
                )
            )
        }

        if (GamebaseError.isExternalLibraryError(gbException)) {
            logFields.putAll(
                customFieldsOf(
                    "GBIsExternalLibraryError" to "Y"
                )
            )
        }

        logFields
    }
}

// The second argument is not used for purchase stability codes.
internal val getPurchaseStabilityCodeFunc: (String) -> (String) -> String = { stabilityBody ->
    { _ ->
        ("GB_IAP_" + stabilityBody).toUpperCase(Locale.ROOT)
    }
}

/**
 * A user cancellation logs at INFO like a success, so canceled flows are not reported as errors.
 */
internal val getLogLevel: (GamebaseException?) -> LogLevel = { gbException ->
    when {
        Gamebase.isSuccess(gbException) -> LogLevel.INFO
        GamebaseError.isCanceled(gbException) -> LogLevel.INFO
        else -> LogLevel.ERROR
    }
}

/**
 * Does nothing when the core has no internal report object.
 */
internal fun reportError(funcName: String?, errorLog: String?, gbException: GamebaseException? = null, payload: JSONObject? = null) {
    val internalReport = GamebaseCore.getInstance().gamebaseInternalReport
    internalReport?.logWrongUsage(funcName, errorLog, gbException, payload)
}

internal fun putGameInfo(context: Context) {
    context.applicationInfo.packageName?.let {
        globalFields.put("GBGameID", it)
    }
    try {
        // A missing label resource, for example a labelRes of 0, throws; the exception is
        // swallowed and GBGameName is simply left out.
        val label = context.resources.getString(context.applicationInfo.labelRes)
        globalFields.put("GBGameName", label)
    } catch (e: Exception) {
    }
}

internal fun buildReportFields(stabilityCode: String): Map<String, Any> {
    var userId: String? = null
    var idP: String? = null
    // A failed read leaves the value null, and userId.toString() later turns it into the text
    // "null" rather than dropping the field.
    try {
        userId = PreferencesUtil.getEncryptedString("auth_last_logged_in_user_id", null)
    } catch (e: Exception) {
    }
    try {
        idP = PreferencesUtil.getEncryptedString("auth_last_logged_in_idp", null)
    } catch (e: Exception) {
    }
    // Zone type comes from system info once initialized. Before that, it comes from the last
    // stored value, defaulting to "real", and stays "real" if the read throws. It is uppercased,
    // so "real" becomes "REAL".
    var zoneType = "real"
    when (GamebaseCore.getInstance().isInitialized) {
        true -> {
            zoneType = GamebaseSystemInfo.getInstance().zoneType
        }
        else -> try {
            val zoneTypeResult = PreferencesUtil.getEncryptedString("init_last_user_zone_type", "real")
            if (null != zoneTypeResult) {
                zoneType = zoneTypeResult
            }
        } catch (e: Exception) {
        }
    }

    // Values passed without toString are dropped by customFieldsOf when they are null, whereas
    // values converted with toString arrive as the text "null".
    return customFieldsOf(
            "GBStabilityCode" to stabilityCode,
            "GBProjectAppID" to GamebaseSystemInfo.getInstance().appId.toString(),
            "GBAppClientVersion" to GamebaseSystemInfo.getInstance().appVersion.toString(),
            "GBServerAPIVersion" to GamebaseSystemInfo.getInstance().serverApiVersion.toString(),
            "GBLaunchingZone" to zoneType.toUpperCase(Locale.ROOT),
            "GBGameEngine" to GamebaseSystemInfo.getInstance().gameEngine.toString(),
            "GBGuestUUID" to GamebaseSystemInfo.getInstance().guestUUID,
            "GBDeviceKey" to GamebaseSystemInfo.getInstance().deviceKey,
            "GBDeviceLanguageCode" to GamebaseSystemInfo.getInstance().deviceLanguageCode.toString(),
            "GBDisplayLanguageCode" to GamebaseSystemInfo.getInstance().displayLanguageCode,
            "GBCountryCodeDevice" to GamebaseSystemInfo.getInstance().countryCodeOfDevice,
            "GBStoreCode" to GamebaseSystemInfo.getInstance().storeCode.toString(),
            "GBNetworkType" to GamebaseSystemInfo.getInstance().networkName.toString().toUpperCase(Locale.ROOT),
            "GBCarrier" to GamebaseSystemInfo.getInstance().carrierName.toString(),
            "GBLastLoggedInUserID" to userId.toString(),
            "GBLastLoggedInIDP" to idP.toString()
    )
}

// Drops null values; structured values are serialized under a "txt"-prefixed key.
internal fun customFieldsOf(vararg args: Pair<String, Any?>): HashMap<String, String> {
    return HashMap<String, String>().apply {
        val fieldList = mutableListOf<Pair<String, Any?>>()
        args.forEach {
            if (null != it.second) {
                fieldList.add(it)
            }
        }

        putAll(fieldList.map { field ->
            val key = field.first
            val value = field.second

            // For example, "GBException" paired with an exception yields the key "txtGBException"
            // with the exception's text. A Map becomes JSON under "txt" plus its key, and anything
            // else keeps its key with toString. With duplicate keys, the later pair wins.
            when {
                (value is ValueObject || value is JSONObject || value is GamebaseException) -> Pair("txt$key", value.toString())
                value is Map<*, *> -> Pair("txt$key", JsonUtil.toJson(value))
                else -> Pair(key, value.toString())
            }
        })
    }
}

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

// Curried reporter: exception, log level, stability code builder, report target, extra fields, stability body, detail, message.
private val reportIndex: (GamebaseException?) -> (LogLevel) -> ((String) -> (String) -> String) -> (GamebaseInternalReport) -> (Map<String, Any>) -> (String) -> (String) -> (String) -> Unit =
    { gbException ->
        { logLevel ->
            { stabilityCodeFunc ->
                { internalReport ->
                    { fields ->
                        { stabilityBody ->
                            { stabilityDetail ->
                                { message ->
                                    val stabilityCode = stabilityCodeFunc(stabilityBody)(stabilityDetail)
                                    // Later putAll calls overwrite earlier keys, so caller fields
                                    // win over exception fields, which win over report fields,
                                    // which win over fixed fields.
                                    val logFields = HashMap<String, Any>().apply {
                                        putAll(fixedFields)
                                        putAll(buildReportFields(stabilityCode))
                                        putAll(getGBExceptionFields(gbException))
                                        putAll(fields)
                                    }
                                    internalReport.sendIndexLog(logLevel, message, logFields)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

private val reportIndexWithLogLevel: (LogLevel) -> (GamebaseInternalReport) -> (Map<String, Any>) -> (String) -> (String) -> (String) -> Unit =
    { logLevel ->
        reportIndex(null)(logLevel)(getStabilityCodeFunc)
    }

private val reportIndexWithException: (GamebaseException?) -> (GamebaseInternalReport) -> (Map<String, Any>) -> (String) -> (String) -> (String) -> Unit =
    { gbException ->
        reportIndex(gbException)(getLogLevel(gbException))(getStabilityCodeFuncWithException(gbException))
    }

private val reportIndexWithLogLevelAndException: (GamebaseException?) -> (LogLevel) -> (GamebaseInternalReport) -> (Map<String, Any>) -> (String) -> (String) -> (String) -> Unit =
    { gbException ->
        { logLevel ->
            reportIndex(gbException)(logLevel)(getStabilityCodeFuncWithException(gbException))
        }
    }

/**
 * Builds the same chain as reportIndexWithLogLevel.
 */
private val reportIndexWithLogLevelToSpecificUser: (LogLevel) -> (GamebaseInternalReport) -> (Map<String, Any>) -> (String) -> (String) -> (String) -> Unit =
    { logLevel ->
        reportIndex(null)(logLevel)(getStabilityCodeFunc)
    }

/**
 * Builds the same chain as reportIndexWithException.
 */
private val reportIndexWithExceptionToSpecificUser: (GamebaseException?) -> (GamebaseInternalReport) -> (Map<String, Any>) -> (String) -> (String) -> (String) -> Unit =
    { gbException ->
        reportIndex(gbException)(getLogLevel(gbException))(getStabilityCodeFuncWithException(gbException))
    }

private val globalFields = HashMap<String, String>()

/**
 * Built once on first report, so it copies globalFields as they are then. Game info stored after
 * that never reaches these fields.
 */
private val fixedFields: HashMap<String, String> by lazy {
    toFieldMap(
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
 * A successful result adds no exception fields. Any other result adds at least the error code and
 * domain.
 */
private val getGBExceptionFields: (GamebaseException?) -> Map<String, Any> = { gbException ->
    if (Gamebase.isSuccess(gbException)) {
        HashMap<String, Any>()
    } else {
        // The exception value is stored under "txtGBException" because toFieldMap prefixes
        // structured values.
        val logFields = toFieldMap(
            "GBException" to gbException,
            "GBErrorCode" to gbException!!.code,
            "GBErrorDomain" to gbException.domain
        )
        val cause = gbException.cause
        if (null != cause) {
            logFields.putAll(
                toFieldMap(
                    "GBDetailErrorMessage" to cause.message.toString()
                )
            )

            if (cause is GamebaseException) {
                logFields.putAll(
                    toFieldMap(
                            "GBDetailErrorCode" to cause.code.toString()
                    )
                )
            } else {
                // A cause that is not a GamebaseException has no code of its own, so "-1" stands
                // in for it.
                logFields.putAll(
                    toFieldMap(
                        "GBDetailErrorCode" to "-1"
                    )
                )
            }
        }

        // Canceled results are flagged here and are also logged at INFO by getLogLevel.
        if (GamebaseError.isCanceled(gbException)) {
            logFields.putAll(
                toFieldMap(
                    "GBIsUserCanceled" to "Y"
                )
            )
        }

        if (GamebaseError.isExternalLibraryError(gbException)) {
            logFields.putAll(
                toFieldMap(
                    "GBIsExternalLibraryError" to "Y"
                )
            )
        }

        logFields
    }
}

/**
 * For example, code 123 with message "fail" gives "123_fail". A success gives "SUCCESS".
 */
private val getStabilityCodeSuffixWithException: (GamebaseException?) -> String = { gbException ->
    if (!Gamebase.isSuccess(gbException)) {
        "${gbException!!.code}_${gbException.message}"
    } else {
        "SUCCESS"
    }
}

/**
 * Uses the root locale so uppercasing does not depend on the device language. For example, "auth"
 * and "login" give "GB_AUTH_LOGIN".
 */
private val getStabilityCodeFunc: (String) -> (String) -> String = { stabilityBody ->
    { stabilityDetail ->
        "GB_${stabilityBody}_$stabilityDetail".toUpperCase(Locale.ROOT)
    }
}

/**
 * The suffix goes between body and detail. For example, "auth", code 123 with message "fail", and
 * "login" give "GB_AUTH_123_FAIL_LOGIN".
 */
private val getStabilityCodeFuncWithException: (GamebaseException?) -> (String) -> (String) -> String = { gbException ->
    { stabilityBody ->
        getStabilityCodeFunc("${stabilityBody}_${getStabilityCodeSuffixWithException(gbException)}")
    }
}

// The second argument is not used for purchase stability codes.
private val getPurchaseStabilityCodeFunc: (String) -> (String) -> String = { stabilityBody ->
    { _ ->
        ("GB_IAP_" + stabilityBody).toUpperCase(Locale.ROOT)
    }
}

/**
 * For example, "purchase" on success gives "GB_IAP_PURCHASE_SUCCESS". The detail argument is
 * dropped.
 */
private val getPurchaseStabilityCodeFuncWithException: (GamebaseException?) -> (String) -> (String) -> String = { gbException ->
    { stabilityBody ->
        val stabilityCode = getStabilityCodeSuffixWithException(gbException).run {
            "${stabilityBody}_$this"
        }

        getPurchaseStabilityCodeFunc(stabilityCode)
    }
}

private val getLogLevel: (GamebaseException?) -> LogLevel = { gbException ->
    when {
        Gamebase.isSuccess(gbException) -> LogLevel.INFO
        // A user cancel counts as an expected outcome, so it is logged at INFO rather than ERROR.
        GamebaseError.isCanceled(gbException) -> LogLevel.INFO
        else -> LogLevel.ERROR
    }
}

/**
 * The provider name is appended to the detail. For example, "login" and "idp" give a code ending
 * in "_LOGIN_IDP".
 */
private val reportAuthWithProviderName: (GamebaseException?) -> (String) -> (Map<String, Any>) -> (String) -> (GamebaseInternalReport) -> (String) -> (String) -> Unit =
    { gbException ->
        { providerName ->
            { fields ->
                { stabilityBody ->
                    { internalReport ->
                        { stabilityDetail ->
                            { message ->
                                reportIndexWithException(gbException)(internalReport)(fields)(stabilityBody)("${stabilityDetail}_$providerName")(message)
                            }
                        }
                    }
                }
            }
        }
    }

private val reportAuthWithCredential: (GamebaseException?) -> (Map<String, Any>) -> (String) -> (GamebaseInternalReport) -> (String) -> (String) -> Unit =
    { gbException ->
        { fields ->
            { stabilityBody ->
                { internalReport ->
                    { stabilityDetail ->
                        { message ->
                            reportIndexWithException(gbException)(internalReport)(fields)(stabilityBody)(stabilityDetail)(message)
                        }
                    }
                }
            }
        }
    }

/**
 * Body and detail are fixed. For example, a success gives "GB_AUTH_SUCCESS_TRANSFER".
 */
private val reportTransfer: (GamebaseException?) -> (GamebaseInternalReport) -> (Map<String, Any>) -> (String) -> Unit =
    { gbException ->
        { internalReport ->
            { fields ->
                { message ->
                    reportIndexWithException(gbException)(internalReport)(fields)("AUTH")("TRANSFER")(message)
                }
            }
        }
    }

private val reportPurchaseWithLogLevel: (LogLevel) -> (GamebaseInternalReport) -> (Map<String, Any>) -> (String) -> (String) -> (String) -> Unit =
    { logLevel ->
        reportIndex(null)(logLevel)(getPurchaseStabilityCodeFunc)
    }

private val reportPurchaseWithException: (GamebaseException?) -> (GamebaseInternalReport) -> (Map<String, Any>) -> (String) -> (String) -> (String) -> Unit =
    { gbException ->
        reportIndex(gbException)(getLogLevel(gbException))(getPurchaseStabilityCodeFuncWithException(gbException))
    }

internal fun reportError(funcName: String?, errorLog: String?, gbException: GamebaseException? = null, payload: JSONObject? = null) {
    val internalReport = GamebaseCore.getInstance().gamebaseInternalReport
    // Nothing is logged while the core has no internal report instance.
    internalReport?.logWrongUsage(funcName, errorLog, gbException, payload)
}

private fun putGameInfo(context: Context) {
    context.applicationInfo.packageName?.let {
        globalFields.put("GBGameID", it)
    }
    try {
        // Throws when the app has no label resource. In that case GBGameName stays unset.
        val label = context.resources.getString(context.applicationInfo.labelRes)
        globalFields.put("GBGameName", label)
    } catch (e: Exception) {
    }
}

private fun buildReportFields(stabilityCode: String): Map<String, Any> {
    var userId: String? = null
    var idP: String? = null
    try {
        // A failed read leaves the value null, which ends up as the text "null" in the report
        // fields.
        userId = PreferencesUtil.getEncryptedString("auth_last_logged_in_user_id", null)
    } catch (e: Exception) {
    }
    try {
        idP = PreferencesUtil.getEncryptedString("auth_last_logged_in_idp", null)
    } catch (e: Exception) {
    }
    var zoneType = "real"
    // Before initialization the live zone type is unavailable. The last stored zone is used
    // instead, with "real" as the fallback.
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

    return toFieldMap(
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
private fun toFieldMap(vararg args: Pair<String, Any?>): HashMap<String, String> {
    val result = HashMap<String, String>().apply {
        val fieldList = mutableListOf<Pair<String, Any?>>()
        args.forEach {
            // Pairs with a null value are dropped, so their keys never appear, not even with an
            // empty value.
            if (null != it.second) {
                fieldList.add(it)
            }
        }

        putAll(fieldList.map { fields ->
            val key = fields.first
            val value = fields.second

            when {
                (value is ValueObject || value is JSONObject || value is GamebaseException) -> Pair("txt$key", value.toString())
                // Maps are serialized as JSON text instead of using Map.toString().
                value is Map<*, *> -> Pair("txt$key", JsonUtil.toJSONString(value))
                else -> Pair(key, value.toString())
            }
        })
    }
    return result
}

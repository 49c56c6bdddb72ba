/*
 * Reads string and boolean values from the app's manifest meta-data. resolve returns a fresh
 * result of the requested kind, or EmptyResult when the key is absent or reading throws. The read
 * functions wrap it and return the value, or the given default with an INVALID_PARAMETER error.
 */
@file:JvmName("ManifestUtility")

package com.pridalio.android.gamebase.base.resource

import android.content.Context
import android.content.pm.PackageManager
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger

private val messageProvider: (String) -> String = { "Failed to read '$it' from meta-data." }

private fun logMissingKey(key: String, showErrorLog: Boolean) {
    if (showErrorLog) Logger.w("ManifestUtility", messageProvider(key))
}

fun resolve(context: Context, res: ManifestResult, showErrorLog: Boolean = true): ManifestResult {
    return try {
        val packageName = context.packageName
        val applicationInfo = context.packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)

        val name = res.name
        // An app with no meta-data has a null bundle here, so this call throws and the catch
        // returns EmptyResult.
        if (!applicationInfo.metaData.containsKey(name)) {
            logMissingKey(name, showErrorLog)
            return ManifestResult.EmptyResult
        }

        when {
            res is ManifestResult.StringResult -> {
                // A value stored under another type reads as null and becomes an empty string,
                // which readStringMetaData then treats as missing.
                val value = applicationInfo.metaData.getString(name) ?: ""
                ManifestResult.StringResult(name, value)
            }
            res is ManifestResult.BoolResult -> {
                // getBoolean gives false for a non-boolean value, so such an entry reads as false
                // with no error.
                val value = applicationInfo.metaData.getBoolean(name)
                ManifestResult.BoolResult(name, value)
            }
            else -> {
                // Only an EmptyResult request reaches here, and only when the meta-data holds an
                // empty-string key; it comes back unchanged.
                logMissingKey(name, showErrorLog)
                res
            }
        }
    } catch (e: Exception) {
        if (showErrorLog) e.printStackTrace()
        logMissingKey(res.name, showErrorLog)
        ManifestResult.EmptyResult
    }
}

fun readStringMetaData(
    context: Context,
    key: String,
    defaultValue: String?,
    showErrorLog: Boolean = true
): Pair<String?, GamebaseException?> {
    val result = resolve(context, ManifestResult.StringResult(key), showErrorLog)

    val value = (result as? ManifestResult.StringResult)?.value
    // A blank string counts as missing and gives the default plus an INVALID_PARAMETER error.
    return if (!value.isNullOrBlank()) {
        Pair(value, null)
    } else {
        logMissingKey(key, showErrorLog)
        Pair(defaultValue, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.base.util.ManifestUtility", GamebaseError.INVALID_PARAMETER, messageProvider(key)))
    }
}

fun readBooleanMetaData(
    context: Context,
    key: String,
    defaultValue: Boolean,
    showErrorLog: Boolean = true
): Pair<Boolean, GamebaseException?> {
    val result = resolve(context, ManifestResult.BoolResult(key), showErrorLog)

    // EmptyResult means the key was missing or unreadable, since a present key always comes back
    // as BoolResult.
    return if (result is ManifestResult.BoolResult) {
        Pair(result.value, null)
    } else {
        logMissingKey(key, showErrorLog)
        Pair(defaultValue, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.base.util.ManifestUtility", GamebaseError.INVALID_PARAMETER, messageProvider(key)))
    }
}

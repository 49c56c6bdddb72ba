/*
 * Null-safe extension functions pass a result to a Gamebase data callback, a plain callback or an
 * auth provider login callback, and do nothing when the receiver is null. Private helpers do the
 * same forwarding, taking the callback as a parameter. The auth variants call onSuccess, onCancel
 * or onError on the login callback, depending on which function is used.
 */
package com.pridalio.android.gamebase.callback.util

import android.content.Intent

import com.pridalio.android.gamebase.GamebaseCallback
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.auth.AuthProvider
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile
import com.pridalio.android.gamebase.base.auth.ProviderCredential

private const val DEBUG = false

/**
 * Data and exception are passed through unchanged, so a caller may send both as null and the
 * callback must handle that.
 */
fun <T : Any?> GamebaseDataCallback<T>?.invokeDataCallback(data: T?, gbException: GamebaseException?): Unit {
    this?.onCallback(data, gbException)
}

private fun notifyDataCallback(callback: GamebaseDataCallback<Any?>?, data: Any?, gbException: GamebaseException) {
    if (callback != null) {
        callback.onCallback(data, gbException)
    }
}

fun GamebaseCallback?.invokeCallback(gbException: GamebaseException?): Unit {
    this?.onCallback(gbException)
}

private fun notifyCallback(callback: GamebaseCallback?, gbException: GamebaseException) {
    if (callback != null) {
        callback.onCallback(gbException)
    }
}

fun AuthProvider.LoginCallback?.invokeAuthCallback(credential: ProviderCredential?, profile: AuthProviderProfile?): Unit {
    this?.onSuccess(credential, profile)
}

private fun notifyAuthCallback(callback: AuthProvider.LoginCallback?, credential: ProviderCredential?, profile: AuthProviderProfile?) {
    if (callback != null) {
        callback.onSuccess(credential, profile)
    }
}

/**
 * Delivers the Intent through the login callback's onCancel rather than onSuccess.
 */
fun AuthProvider.LoginCallback?.invokeAuthIntentCallback(data: Intent?): Unit {
    this?.onCancel(data)
}

private fun notifyAuthIntentCallback(callback: AuthProvider.LoginCallback?, intent: Intent?) {
    if (callback != null) {
        callback.onCancel(intent)
    }
}

/**
 * Unlike the private notifyAuthErrorCallback, this accepts a null exception and forwards it as is.
 */
fun AuthProvider.LoginCallback?.invokeAuthErrorCallback(gbException: GamebaseException?): Unit {
    this?.onError(gbException)
}

private fun notifyAuthErrorCallback(callback: AuthProvider.LoginCallback?, gbException: GamebaseException) {
    if (callback != null) {
        callback.onError(gbException)
    }
}

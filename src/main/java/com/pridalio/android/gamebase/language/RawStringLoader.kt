/*
 * Returns the target text unchanged, ignoring context and warnLog, so it never fails or logs.
 */
package com.pridalio.android.gamebase.language

import android.content.Context

/**
 * The target is the string itself, so nothing is read.
 */
object RawStringLoader : BaseStringLoader() {

    override fun readString(context: Context, target: String, warnLog: Boolean): String? = target
}

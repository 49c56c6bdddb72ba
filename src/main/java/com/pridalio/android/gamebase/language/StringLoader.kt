package com.pridalio.android.gamebase.language

import android.content.Context

/**
 * Reads a string (e.g. localized strings JSON) from a source named by target.
 */
interface StringLoader {
    /**
     * @param context The context to load the string from
     * @param target The location to read the string from
     * @param warnLog whether to log possible problems (e.g. resources not found)
     * @return Returns the string read, or null if reading failed
     */
    fun readString(context: Context, target: String, warnLog: Boolean): String?
}

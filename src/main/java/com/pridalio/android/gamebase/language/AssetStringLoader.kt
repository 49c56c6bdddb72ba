/*
 * Reads a whole asset file as text for the loaders' shared load methods, and returns null rather
 * than throwing when the asset cannot be opened or read.
 */
package com.pridalio.android.gamebase.language

import android.content.Context
import androidx.annotation.WorkerThread
import com.pridalio.android.gamebase.base.log.Logger
import java.io.BufferedReader
import java.io.InputStreamReader

/**
 * This class is for reading the asset resource file
 */
@WorkerThread
class AssetStringLoader : BaseStringLoader() {

    override fun readString(context: Context, target: String, warnLog: Boolean): String? {
        return try {
            val stream = context.assets.open(target)
            // InputStreamReader decodes with the platform default charset, and readText reads the
            // stream to its end.
            val result = BufferedReader(InputStreamReader(stream)).readText()
            stream.close()
            result
        } catch (e: Exception) {
            if (warnLog) {
                Logger.w(
                    "GamebaseStringLoader",
                    "Could not load resource file. This file does not exist or has invalid format."
                )
            }
            null
        }
    }
}

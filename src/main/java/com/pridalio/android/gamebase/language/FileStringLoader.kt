/*
 * Reads a raw resource as text, looked up by file name with the extension removed, and returns
 * null on any failure.
 */
package com.pridalio.android.gamebase.language

import android.content.Context
import androidx.annotation.WorkerThread
import com.pridalio.android.gamebase.base.log.Logger
import java.io.BufferedReader
import java.io.InputStreamReader

/**
 * This class is for reading the file(raw folder) resource file
 */
@WorkerThread
class FileStringLoader : BaseStringLoader() {

    override fun readString(context: Context, target: String, warnLog: Boolean): String? {
        var targetFile = target
        // Raw resource names carry no extension, so the text from the last dot on is dropped:
        // "strings.json" becomes "strings", and a name with no dot stays as it is.
        if (targetFile.lastIndexOf(".") >= 0) targetFile = targetFile.substring(0, targetFile.lastIndexOf("."))
        return try {
            val resources = context.resources
            // getIdentifier returns 0 when no raw resource has that name, and openRawResource(0)
            // then throws, so the catch returns null.
            val id = resources.getIdentifier(targetFile, "raw", context.packageName)
            val stream = resources.openRawResource(id)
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

    companion object
}

/*
 * Loads text from a URL with a blocking HttpURLConnection, so it must run off the main thread.
 * Every failure, whether a bad URL, a timeout, a non-2xx status or a read error, becomes a null
 * result, with a warning only when warnLog is set.
 */
package com.pridalio.android.gamebase.language

import android.content.Context
import androidx.annotation.WorkerThread
import com.pridalio.android.gamebase.base.log.Logger
import java.net.HttpURLConnection
import java.net.URL

/**
 * This class is for reading a string from the target URL over HTTP(S)
 */
@WorkerThread
class NetworkStringLoader : BaseStringLoader() {

    override fun readString(context: Context, target: String, warnLog: Boolean): String? {
        // Declared outside the try so that finally can disconnect even when a later step threw. It
        // stays null if the URL could not be opened.
        var connection: HttpURLConnection? = null
        return try {
            connection = URL(target).openConnection() as HttpURLConnection
            // Connecting and reading each get 3000 ms, so a stalled server makes the load return
            // null instead of blocking the worker indefinitely.
            connection.connectTimeout = TIMEOUT_MS
            connection.readTimeout = TIMEOUT_MS
            // Only a 2xx answer counts; its body is read as UTF-8.
            if (connection.responseCode !in 200..299) {
                // Thrown only to route a status such as 404 into the same catch as other failures.
                // For example, a 500 logs "HTTP 500".
                throw IllegalStateException("HTTP " + connection.responseCode)
            }
            connection.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
        } catch (e: Exception) {
            if (warnLog) {
                Logger.w("GamebaseStringLoader", "Could not load the string from the network: " + e.message)
            }
            null
        } finally {
            // Runs on success and failure alike. The safe call covers the case where
            // openConnection never returned.
            connection?.disconnect()
        }
    }

    companion object {
        private const val TIMEOUT_MS = 3000
    }
}

package com.pridalio.android.gamebase.language

import android.content.Context
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * Base implementation of #StringLoader
 */
sealed class BaseStringLoader : StringLoader {

    abstract override fun readString(context: Context, target: String, warnLog: Boolean): String?

    /**
     * @param context The context to load the string from
     * @param target The location to read the string from
     * @param warnLog whether to log possible problems (e.g. resources not found)
     * @return Returns the string that this loader loaded or null if the loading failed
     */
    fun loadWithStringFuture(context: Context, target: String, warnLog: Boolean = true): String? {
        // Each call makes its own single-thread executor. It is shut down in finally so its thread
        // ends once the task finishes.
        val executor = Executors.newSingleThreadExecutor()

        val future = executor.submit(Callable {
            readString(context, target, warnLog)
        })

        try {
            // waits at most three seconds for the loader
            return future.get(3000L, TimeUnit.MILLISECONDS)
        } catch (e: Exception) {
            // Timeout, interruption or task failure all cancel the task with an interrupt and
            // return null.
            future.cancel(true)
            return null
        } finally {
            executor.shutdown()
        }
    }

    /**
     * @param context The context to load the string from
     * @param target The location to read the string from
     * @param warnLog whether to log possible problems (e.g. resources not found)
     * @return Returns result
     */
    fun loadWithResultBlocking(context: Context, target: String, warnLog: Boolean = true): LocalizedStringsResult {
        // Runs on the caller's thread with no time limit, unlike the Future variants.
        val rawString = readString(context, target, warnLog)
        if (rawString == null) {
            // The cast picks the raw-string overload. The result holds an empty container and no
            // exception.
            return LocalizedStringsResult.failure(null as String?)
        }
        return LocalizedStringsResult.success(rawString)
    }

    /**
     * @param context The context to load the string from
     * @param target The location to read the string from
     * @param warnLog whether to log possible problems (e.g. resources not found)
     * @return Returns result
     */
    fun loadWithResultFuture(context: Context, target: String, warnLog: Boolean = true): LocalizedStringsResult {
        // Uses the same three-second bound as loadWithStringFuture, with the blocking read running
        // on the executor thread.
        val executor = Executors.newSingleThreadExecutor()
        val future: Future<LocalizedStringsResult> = executor.submit(Callable {
            loadWithResultBlocking(context, target, warnLog)
        })
        try {
            // Every failure becomes a FAIL result with the exception attached, so callers always
            // get a non-null result.
            return future.get(3000L, TimeUnit.MILLISECONDS)
        } catch (e: InterruptedException) {
            future.cancel(true)
            return LocalizedStringsResult.failure(null as String?, e)
        } catch (e: ExecutionException) {
            future.cancel(true)
            return LocalizedStringsResult.failure(null as String?, e)
        } catch (e: TimeoutException) {
            future.cancel(true)
            return LocalizedStringsResult.failure(null as String?, e)
        }catch (e: Exception) {
            future.cancel(true)
            return LocalizedStringsResult.failure(null as String?, e)
        } finally {
            executor.shutdown()
        }
    }

}

package com.pridalio.android.gamebase.base.log;

import android.util.Log;

import androidx.annotation.Nullable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK's log, written to android.util.Log. Messages below the level set by setLogLevel (an
 * android.util.Log priority) are dropped; the prefix set for "LogCat" starts every message.
 */
public final class Logger {
    private static final String LOGCAT = "LogCat";

    private static volatile int logLevel = Log.WARN;
    private static final Map<String, String> messagePrefixes = new ConcurrentHashMap<String, String>();

    private Logger() {
    }

    /**
     * @param level android.util.Log priority, for example Log.VERBOSE (2) or Log.WARN (5)
     */
    public static void setLogLevel(int level) {
        logLevel = level;
    }

    /**
     * @param target the output the prefix is for; messages go to "LogCat"
     * @param prefix text put in brackets before each message, or null for none
     */
    public static void setMessagePrefix(String target, @Nullable String prefix) {
        if (prefix == null) {
            messagePrefixes.remove(target);
        } else {
            messagePrefixes.put(target, prefix);
        }
    }

    public static void v(String tag, String msg) {
        println(Log.VERBOSE, tag, msg, null);
    }

    public static void d(String tag, String msg) {
        println(Log.DEBUG, tag, msg, null);
    }

    public static void d(String tag, String msg, @Nullable Throwable tr) {
        println(Log.DEBUG, tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        println(Log.INFO, tag, msg, null);
    }

    public static void w(String tag, String msg) {
        println(Log.WARN, tag, msg, null);
    }

    public static void e(String tag, String msg) {
        println(Log.ERROR, tag, msg, null);
    }

    public static void e(String tag, String msg, @Nullable Throwable tr) {
        println(Log.ERROR, tag, msg, tr);
    }

    private static void println(int priority, String tag, String msg, @Nullable Throwable tr) {
        if (priority < logLevel) {
            return;
        }
        final String prefix = messagePrefixes.get(LOGCAT);
        String text = prefix == null ? String.valueOf(msg) : "[" + prefix + "] " + msg;
        if (tr != null) {
            text += '\n' + Log.getStackTraceString(tr);
        }
        Log.println(priority, tag, text);
    }
}

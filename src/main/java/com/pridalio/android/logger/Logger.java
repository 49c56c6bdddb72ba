/*
 * Builds one JSON log entry per call and POSTs it to a fixed collector address on a single daemon
 * thread, so callers return at once and entries are sent one at a time in call order. The five
 * level methods differ only in the level they pass to write. Fields set through setUserField are
 * shared state read by every later write. Send failures and non-2xx answers are only written to
 * the device log; they are never retried or reported back to the caller.
 */
package com.pridalio.android.logger;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Writes entries for one app key to the log collector. Each entry is one JSON object POSTed to the
 * collector on the logger's own background thread, in the order the entries were written:
 * the user fields, then the entry's fields, then appKey, level, category and stabilityCode.
 */
public final class Logger {
    /**
     * Logcat tag for this class's own warnings; it is never part of an entry.
     */
    private static final String TAG = "PridalioLogger";
    /**
     * Used for both connecting and reading, so one stalled send can hold the only worker thread
     * for 10 seconds per phase and delay every queued entry.
     */
    private static final int TIMEOUT_MILLISECONDS = 10000;

    private final String appKey;
    private final String collectorUrl;
    /**
     * A concurrent map lets setUserField run while write iterates on another thread; iteration is
     * weakly consistent, so a field set during a write may or may not appear in that entry.
     */
    private final Map<String, String> userFields = new ConcurrentHashMap<>();
    /**
     * One worker thread keeps the POSTs in submission order. As a daemon it does not keep the
     * process alive, so entries still queued when the process ends are not sent.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "PridalioLogger");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Package-private, so loggers come from LoggerManager, which keeps at most one per app key.
     */
    Logger(@NonNull String appKey, @NonNull String collectorUrl) {
        this.appKey = appKey;
        this.collectorUrl = collectorUrl;
    }

    public void debug(String category, String stabilityCode, @Nullable Map<String, ?> fields) {
        write(LogLevel.DEBUG, category, stabilityCode, fields);
    }

    public void info(String category, String stabilityCode, @Nullable Map<String, ?> fields) {
        write(LogLevel.INFO, category, stabilityCode, fields);
    }

    public void warn(String category, String stabilityCode, @Nullable Map<String, ?> fields) {
        write(LogLevel.WARN, category, stabilityCode, fields);
    }

    public void error(String category, String stabilityCode, @Nullable Map<String, ?> fields) {
        write(LogLevel.ERROR, category, stabilityCode, fields);
    }

    public void fatal(String category, String stabilityCode, @Nullable Map<String, ?> fields) {
        write(LogLevel.FATAL, category, stabilityCode, fields);
    }

    /**
     * Added to every entry written after this call; the same key replaces the earlier value.
     */
    public void setUserField(@NonNull String key, @NonNull String value) {
        userFields.put(key, value);
    }

    /**
     * The put order decides overrides: entry fields overwrite user fields, and the four fixed keys
     * overwrite both. For example a field "level":"x" in an error call ends up as "ERROR".
     */
    private void write(LogLevel level, String category, String stabilityCode, @Nullable Map<String, ?> fields) {
        final JSONObject entry = new JSONObject();
        try {
            for (Map.Entry<String, String> field : userFields.entrySet()) {
                entry.put(field.getKey(), field.getValue());
            }
            if (fields != null) {
                for (Map.Entry<String, ?> field : fields.entrySet()) {
                    // wrap gives null for a type it cannot express; such a value goes as its text.
                    Object value = JSONObject.wrap(field.getValue());
                    entry.put(field.getKey(), value != null ? value : String.valueOf(field.getValue()));
                }
            }
            entry.put("appKey", appKey);
            entry.put("level", level.name());
            // org.json's put removes the key for a null value, so a null category or stabilityCode
            // leaves that key out of the entry.
            entry.put("category", category);
            entry.put("stabilityCode", stabilityCode);
        } catch (JSONException e) {
            // put rejects a NaN or infinite number, so such a value in fields drops the whole
            // entry, not just that field.
            Log.w(TAG, "Failed to build a log entry: " + e.getMessage());
            return;
        }
        executor.execute(() -> post(entry.toString()));
    }

    private void post(String body) {
        HttpURLConnection connection = null;
        try {
            // The length is taken from the UTF-8 bytes, not the string, so the fixed streaming
            // length matches what is written when the text holds non-ASCII characters.
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            connection = (HttpURLConnection) new URL(collectorUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT_MILLISECONDS);
            connection.setReadTimeout(TIMEOUT_MILLISECONDS);
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(bytes.length);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(bytes);
            }
            // Reading the status code completes the exchange; the answer's body is never read.
            int responseCode = connection.getResponseCode();
            // Integer division groups codes by hundreds: 204/100 is 2 and passes silently, while
            // 301/100 is 3 and is logged.
            if (responseCode / 100 != 2) {
                Log.w(TAG, "The log collector answered " + responseCode);
            }
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "Failed to send a log entry to " + collectorUrl + ": " + e.getMessage());
        } finally {
            if (connection != null) {
                // Runs on success and on failure, releasing the connection even when writing or
                // reading threw.
                connection.disconnect();
            }
        }
    }
}

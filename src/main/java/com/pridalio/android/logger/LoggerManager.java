/*
 * A process-wide registry that creates at most one Logger per app key and later returns it by that
 * key. newLogger takes the collector base address from manifest meta-data or the zone default,
 * strips one trailing slash and appends the log path, so bases with and without a final '/' give
 * the same address.
 */
package com.pridalio.android.logger;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.gamebase.base.resource.ManifestUtility;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps one logger per app key. The collector address is the zone's default, replaced by the
 * application meta-data "com.pridalio.android.logger.CollectorUrl" when present; entries are
 * POSTed to that address plus "/v2/log".
 */
public final class LoggerManager {
    public static final String COLLECTOR_URL_META_DATA = "com.pridalio.android.logger.CollectorUrl";
    private static final String LOG_PATH = "/v2/log";
    /**
     * Created eagerly with the class, so getInstance needs no locking.
     */
    private static final LoggerManager INSTANCE = new LoggerManager();

    /**
     * A concurrent map lets getLogger read without the lock that newLogger holds.
     */
    private final Map<String, Logger> loggers = new ConcurrentHashMap<>();

    private LoggerManager() {
    }

    public static LoggerManager getInstance() {
        return INSTANCE;
    }

    /**
     * @throws IllegalStateException when a logger already exists for the app key
     */
    @NonNull
    public synchronized Logger newLogger(@NonNull Context context, @NonNull LoggerConfiguration configuration) {
        // The method is synchronized, so the containsKey check and the put below are atomic and
        // two threads with the same key cannot both create a logger.
        String appKey = configuration.getAppKey();
        if (appKey == null || appKey.isEmpty()) {
            throw new IllegalArgumentException("The logger configuration has no app key.");
        }
        if (loggers.containsKey(appKey)) {
            throw new IllegalStateException("A logger already exists for the app key " + appKey);
        }
        String baseUrl = ManifestUtility.readStringMetaData(context, COLLECTOR_URL_META_DATA,
                defaultCollectorUrl(configuration.getServiceZone()), false).getFirst();
        // Only one slash is removed: a base ending in "/" gets "/v2/log" cleanly, while one ending
        // in "//" keeps a doubled slash.
        if (baseUrl.endsWith("/")) {
            baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
        }
        Logger logger = new Logger(appKey, baseUrl + LOG_PATH);
        loggers.put(appKey, logger);
        return logger;
    }

    @Nullable
    public Logger getLogger(@NonNull String appKey) {
        return loggers.get(appKey);
    }

    /**
     * Any zone other than ALPHA or BETA, including REAL and null, gets the last default.
     */
    private static String defaultCollectorUrl(@Nullable ServiceZone zone) {
        if (zone == ServiceZone.ALPHA) {
            return "https://alpha-log-collector.pridalio.com";
        }
        if (zone == ServiceZone.BETA) {
            return "https://beta-log-collector.pridalio.com";
        }
        return "https://log-collector.pridalio.com";
    }
}

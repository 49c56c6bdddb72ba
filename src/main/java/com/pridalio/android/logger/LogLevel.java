/*
 * Gives each level a fixed integer from DEBUG 0 to FATAL 4, so comparing priority() values ranks
 * levels, for example WARN (2) above INFO (1).
 */
package com.pridalio.android.logger;

/**
 * Log levels in ascending priority. The names are the values of the stability field "logLevel".
 */
public enum LogLevel {
    DEBUG(0),
    INFO(1),
    WARN(2),
    ERROR(3),
    FATAL(4);

    private final int priority;

    LogLevel(int priority) {
        this.priority = priority;
    }

    public int priority() {
        return priority;
    }
}

/*
 * Describes how the internal report logs in one zone, as parsed from JSON with no setters. An
 * absent number reads as 0 and an absent flag as false, because the fields are primitives.
 */
package com.pridalio.android.gamebase.launching.data;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * How the internal report logs in one zone: the collector app key and its version, how many
 * consecutive init failures make one report, whether reporting is on (for everyone or for
 * specific users) and the lowest level sent (a LogLevel name).
 */
public class LaunchingStability extends ValueObject {
    private String appKey;
    private long appKeyVersion;
    /**
     * A count of consecutive failures. For example, 3 means one report after three failed inits in
     * a row.
     */
    private long initFailCount;
    private boolean isUseFlag;
    private boolean isUseFlagSpecificUser;
    /**
     * Kept as text, so matching it against a LogLevel name is left to the reader, and it may be
     * null.
     */
    private String logLevel;

    public String getAppKey() {
        return appKey;
    }

    public long getAppKeyVersion() {
        return appKeyVersion;
    }

    public long getInitFailCount() {
        return initFailCount;
    }

    public boolean isUseFlag() {
        return isUseFlag;
    }

    public boolean isUseFlagSpecificUser() {
        return isUseFlagSpecificUser;
    }

    public String getLogLevel() {
        return logLevel;
    }
}

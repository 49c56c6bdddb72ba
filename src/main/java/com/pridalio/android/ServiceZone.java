/*
 * Names the zones a component can target and turns a zone name into one of them.
 */
package com.pridalio.android;

import androidx.annotation.Nullable;

/**
 * The service zone a component talks to. The names match the zone names of the launching
 * stability ("real", "alpha", "beta") once upper-cased.
 */
public enum ServiceZone {
    REAL,
    ALPHA,
    BETA;

    /**
     * Returns the zone with the given upper-case name, or defaultZone when no zone has that name.
     */
    public static ServiceZone toServiceZone(@Nullable String name, ServiceZone defaultZone) {
        if (name == null) {
            return defaultZone;
        }
        try {
            // valueOf matches case exactly: "ALPHA" gives ALPHA, while "alpha" throws and falls
            // back to defaultZone.
            return valueOf(name);
        } catch (IllegalArgumentException e) {
            return defaultZone;
        }
    }
}

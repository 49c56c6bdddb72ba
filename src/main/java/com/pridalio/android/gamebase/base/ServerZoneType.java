package com.pridalio.android.gamebase.base;

/**
 * Server zones: "real" is the primary zone, "beta" and "alpha" the secondary ones.
 */
public final class ServerZoneType {
    public static final String REAL = "real";
    public static final String BETA = "beta";
    public static final String ALPHA = "alpha";

    private ServerZoneType() {
    }

    public static boolean isPrimaryZone(String zoneType) {
        return REAL.equals(zoneType);
    }

    public static boolean isSecondaryZone(String zoneType) {
        return BETA.equals(zoneType) || ALPHA.equals(zoneType);
    }

    public static boolean isValidZone(String zoneType) {
        return isPrimaryZone(zoneType) || isSecondaryZone(zoneType);
    }
}

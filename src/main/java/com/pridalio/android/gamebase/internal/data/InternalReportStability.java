/*
 * Holds one LaunchingStability per zone (alpha, beta, real) for the internal report, read from
 * JSON.
 */
package com.pridalio.android.gamebase.internal.data;

import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.launching.data.LaunchingStability;

/**
 * The internal report's stability for each zone, as in res/raw/defaultstability.json and in the
 * saved configuration.
 */
public class InternalReportStability extends ValueObject {
    /**
     * Nothing in this class assigns these fields, so a zone absent from the JSON leaves its getter
     * returning null, and callers must check.
     */
    private LaunchingStability alpha;
    private LaunchingStability beta;
    private LaunchingStability real;

    public LaunchingStability getAlpha() {
        return alpha;
    }

    public LaunchingStability getBeta() {
        return beta;
    }

    public LaunchingStability getReal() {
        return real;
    }
}

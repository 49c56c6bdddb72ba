/*
 * An immutable pair of app key and service zone, made with a Builder that starts the zone at REAL
 * and the app key at null. build copies the builder's current values, so one builder can produce
 * several configurations. Nothing is validated here; LoggerManager rejects a missing or empty key.
 */
package com.pridalio.android.logger;

import com.pridalio.android.ServiceZone;

/**
 * The app key a logger writes under and the zone whose collector receives its entries.
 */
public final class LoggerConfiguration {
    private final String appKey;
    private final ServiceZone serviceZone;

    private LoggerConfiguration(Builder builder) {
        this.appKey = builder.appKey;
        this.serviceZone = builder.serviceZone;
    }

    public String getAppKey() {
        return appKey;
    }

    public ServiceZone getServiceZone() {
        return serviceZone;
    }

    public static final class Builder {
        private String appKey;
        private ServiceZone serviceZone = ServiceZone.REAL;

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setServiceZone(ServiceZone serviceZone) {
            this.serviceZone = serviceZone;
            return this;
        }

        public LoggerConfiguration build() {
            return new LoggerConfiguration(this);
        }
    }
}

/*
 * Carries one immutable observer event, built step by step with its nested Builder and handed to
 * InternalObserverListener.onUpdate. Only type is required. code and message are optional.
 */
package com.pridalio.android.gamebase.observer;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * One change told to the observers: a type ("launching", "network", "heartbeat"), a code and an
 * optional message.
 */
public final class ObserverData extends ValueObject {
    private final String type;
    private final int code;
    private final String message;

    /**
     * Copies the builder's values, so later changes to the builder do not affect this object.
     */
    private ObserverData(Builder builder) {
        type = builder.type;
        code = builder.code;
        message = builder.message;
    }

    public String getType() {
        return type;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public static final class Builder {
        private final String type;
        /**
         * Defaults to 0, and message to null, when their setters are not called.
         */
        private int code;
        private String message;

        public Builder(@NonNull String type) {
            this.type = type;
        }

        /**
         * Setters return the builder so that calls can chain, for example new
         * Builder("network").setCode(1).build().
         */
        public Builder setCode(int code) {
            this.code = code;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Each call makes a new object, so one builder can produce several ObserverData snapshots.
         */
        public ObserverData build() {
            return new ObserverData(this);
        }
    }
}

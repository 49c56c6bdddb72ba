/*
 * Holds when a pending ban's grace period ends and the message to show, read-only through two
 * getters.
 */
package com.pridalio.android.gamebase.auth.data;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * A ban that takes effect after a grace period ("member.graceBan" of a login answer).
 */
public class GraceBanInfo extends ValueObject {
    private long gracePeriodDate;

    private String message;

    public long getGracePeriodDate() {
        return gracePeriodDate;
    }

    public String getMessage() {
        return message;
    }
}

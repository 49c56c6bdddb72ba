/*
 * Holds a single value, the time the withdrawal grace period ends, with one getter and no setter.
 */
package com.pridalio.android.gamebase.auth.data;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * A requested withdrawal still inside its grace period: the answer to temporaryWithdrawal, and
 * "member.temporaryWithdrawal" of a login answer.
 */
public class TemporaryWithdrawalInfo extends ValueObject {
    private long gracePeriodDate;

    public long getGracePeriodDate() {
        return gracePeriodDate;
    }
}

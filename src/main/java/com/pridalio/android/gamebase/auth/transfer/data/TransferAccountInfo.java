/*
 * Mirrors the server's nested answer as two private holder classes and flattens them through
 * getters.
 */
package com.pridalio.android.gamebase.auth.transfer.data;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * A transfer account as the server answers it: the id and password to log in with on another
 * device, and when it stops being valid.
 */
public class TransferAccountInfo extends ValueObject {

    /**
     * Account and Condition hold the nested "account" and "condition" objects of the answer.
     */
    private static final class Account {
        String id;

        String password;
    }

    private static final class Condition {
        String transferAccountType;

        String expirationType;

        long expirationDate;
    }

    /**
     * Both start as empty holders, yet the getters still test for null, so a holder replaced by
     * null reads as null strings and a 0 date.
     */
    private Account account = new Account();

    private Condition condition = new Condition();

    public String getAccountId() {
        return account == null ? null : account.id;
    }

    public String getAccountPassword() {
        return account == null ? null : account.password;
    }

    public String getTransferAccountType() {
        return condition == null ? null : condition.transferAccountType;
    }

    public String getExpirationType() {
        return condition == null ? null : condition.expirationType;
    }

    public long getExpirationDate() {
        // Example: with no condition the date reads 0, the same as a condition whose date was
        // never set.
        return condition == null ? 0 : condition.expirationDate;
    }
}

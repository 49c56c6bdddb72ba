/*
 * Holds the settings for renewing a transfer account: the mode, what is renewed, and any manually
 * chosen id and password. The constructor is private, so only the three static factories create
 * instances, and each fixes a consistent combination. The getters supply the values
 * RenewTransferAccountRequest takes.
 */
package com.pridalio.android.gamebase.auth.transfer.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.ValueObject;

public final class TransferAccountRenewConfiguration extends ValueObject {
    /**
     * Argument order puts password before id, unlike the two-argument factory and the request
     * constructor.
     */
    private TransferAccountRenewConfiguration(RenewalModeType renewalModeType, RenewalTargetType renewalTargetType, String accountPassword, String accountId) {
        this.renewalModeType = renewalModeType;
        this.renewalTargetType = renewalTargetType;
        this.accountPassword = accountPassword;
        this.accountId = accountId;
    }

    /**
     * AUTO mode leaves both credentials null; the caller only picks the target.
     */
    public static TransferAccountRenewConfiguration newAutoRenewConfiguration(RenewalTargetType renewalTargetType) {
        return new TransferAccountRenewConfiguration(RenewalModeType.AUTO, renewalTargetType, null, null);
    }

    /**
     * Manual renewal of the password alone: the target is PASSWORD and accountId stays null.
     */
    public static TransferAccountRenewConfiguration newManualRenewConfiguration(String password) {
        return new TransferAccountRenewConfiguration(RenewalModeType.MANUAL, RenewalTargetType.PASSWORD, password, null);
    }

    /**
     * The target is ID_PASSWORD, and the arguments are handed to the constructor as password then
     * id.
     */
    public static TransferAccountRenewConfiguration newManualRenewConfiguration(String id, String password) {
        return new TransferAccountRenewConfiguration(RenewalModeType.MANUAL, RenewalTargetType.ID_PASSWORD, password, id);
    }

    @Nullable
    public String getAccountId() {
        return accountId;
    }

    @Nullable
    public String getAccountPassword() {
        return accountPassword;
    }

    @NonNull
    public RenewalModeType getRenewalModeType() {
        return renewalModeType;
    }

    @NonNull
    public RenewalTargetType getRenewalTargetType() {
        return renewalTargetType;
    }

    @NonNull
    private final RenewalModeType renewalModeType;
    @NonNull
    private final RenewalTargetType renewalTargetType;
    /**
     * Not final, but this class assigns it only in the constructor.
     */
    @Nullable
    private String accountId;
    @Nullable
    private String accountPassword;

    @Override
    public String toString() {
        return this.toJsonString();
    }
}

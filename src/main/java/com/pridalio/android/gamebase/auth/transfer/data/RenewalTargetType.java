/*
 * Sent beside the mode with each RenewTransferAccountRequest.
 */
package com.pridalio.android.gamebase.auth.transfer.data;

/**
 * Which credentials of the transfer account a renewal replaces.
 */
public enum RenewalTargetType {
    PASSWORD,
    ID_PASSWORD
}

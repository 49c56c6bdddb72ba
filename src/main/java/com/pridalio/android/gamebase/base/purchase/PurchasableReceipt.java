package com.pridalio.android.gamebase.base.purchase;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * The receipt of a purchased item; paymentSeq identifies the payment.
 */
public class PurchasableReceipt extends ValueObject {
    public String paymentSeq;
}

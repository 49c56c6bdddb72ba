/*
 * Every argument is nullable, so an implementation has to expect a missing store code, item,
 * receipt or level, and gbException can carry a failure.
 */
package com.pridalio.android.gamebase.reportlistener.callback

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt

/**
 * Told the result of each purchase, with the TAA user level at that time.
 */
interface PurchaseListener {
    fun onPurchase(iapAppKey: String?, storeCode: String?, itemSeq: Long?, gamebaseProductId: String?, payload: String?, purchasableReceipt: PurchasableReceipt?, taaUserLevel: Int?, gbException: GamebaseException?)
}

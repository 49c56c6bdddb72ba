/*
 * Called with a payment sequence that is always present, while the level and the exception may
 * each be null.
 */
package com.pridalio.android.gamebase.reportlistener.callback

import com.pridalio.android.gamebase.base.GamebaseException

/**
 * Told when a purchase has been completed for the TAA user level.
 */
interface PurchaseCompleteListener {
    fun onPurchaseComplete(taaUserLevel: Int?, paymentSeq: String, gbException: GamebaseException?)
}

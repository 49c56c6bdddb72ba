package com.pridalio.android.gamebase.reportlistener.callback

/**
 * Marks a listener for the purchase item list; the item list outcome arrives through the IAP
 * init callback.
 */
interface PurchaseItemListListener

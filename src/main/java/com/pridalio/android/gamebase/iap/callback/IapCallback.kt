package com.pridalio.android.gamebase.iap.callback

/**
 * Common supertype of the in-app purchase callbacks.
 */
internal interface IapCallback

package com.pridalio.android.gamebase.imagenotice

/**
 * The moment a notice is hidden, in epoch milliseconds: now.
 */
internal fun defaultHideTimeMs(): Long = System.currentTimeMillis()

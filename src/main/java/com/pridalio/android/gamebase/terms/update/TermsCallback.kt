package com.pridalio.android.gamebase.terms.update

/**
 * Common supertype of the terms callbacks.
 */
internal interface TermsCallback

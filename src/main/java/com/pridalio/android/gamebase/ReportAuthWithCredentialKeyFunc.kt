/*
 * Third stage of the credential auth report chain. It holds the credential and exception, takes
 * the provider key, and builds ReportAuthWithCredentialInternalFunc from all three.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseException

internal class ReportAuthWithCredentialKeyFunc(private val credential: Map<String, Any?>?, private val gbException: GamebaseException?): (String) -> (GamebaseInternalReport) -> (String) -> (String) -> Unit {
    override fun invoke(providerKey: String): (GamebaseInternalReport) -> (String) -> (String) -> Unit = ReportAuthWithCredentialInternalFunc(credential, providerKey, gbException)
}

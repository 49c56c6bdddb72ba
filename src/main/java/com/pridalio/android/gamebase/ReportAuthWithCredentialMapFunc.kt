/*
 * Second stage of the credential auth report chain. It keeps the exception, takes the credential
 * map, which may be null, and passes both to ReportAuthWithCredentialKeyFunc.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseException

internal class ReportAuthWithCredentialMapFunc(private val gbException: GamebaseException?): (Map<String, Any?>?) -> (String) -> (GamebaseInternalReport) -> (String) -> (String) -> Unit {
    override fun invoke(credential: Map<String, Any?>?): (String) -> (GamebaseInternalReport) -> (String) -> (String) -> Unit = ReportAuthWithCredentialKeyFunc(credential, gbException)
}

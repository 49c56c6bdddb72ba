/*
 * Second stage of the provider-name chain. It keeps the exception, takes the auth provider name,
 * and returns ReportAuthWithProviderNameMapFunc, which next takes the optional extra map.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseException

internal class ReportAuthWithProviderNameProviderFunc(private val gbException: GamebaseException?):
    (String) -> (Map<String, Any?>?) -> (String) -> (GamebaseInternalReport) -> (String) -> (String) -> Unit {
    override fun invoke(authProvider: String): (Map<String, Any?>?) -> (String) -> (GamebaseInternalReport) -> (String) -> (String) -> Unit = ReportAuthWithProviderNameMapFunc(authProvider, gbException)
}

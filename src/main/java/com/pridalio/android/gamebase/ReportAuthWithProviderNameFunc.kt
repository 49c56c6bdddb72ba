/*
 * Entry point of the provider-name auth report chain. It fixes the exception and returns
 * ReportAuthWithProviderNameProviderFunc, which next takes the provider name and then an optional
 * extra map.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseException

/**
 * 인증 리포팅 함수를 정의
 */
internal class ReportAuthWithProviderNameFunc : (GamebaseException?) -> (String) -> (Map<String, Any?>?) -> (String) -> (GamebaseInternalReport) -> (String) -> (String) -> Unit {
    override fun invoke(gbException: GamebaseException?): (String) -> (Map<String, Any?>?) -> (String) -> (GamebaseInternalReport) -> (String) -> (String) -> Unit = ReportAuthWithProviderNameProviderFunc(gbException)
}

/*
 * First stage of the credential auth report chain. It fixes the exception and returns
 * ReportAuthWithCredentialMapFunc, which next takes the optional credential map.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseException

/**
 * 인증 리포팅 함수를 정의
 */
internal class ReportAuthWithCredentialFunc : (GamebaseException?) -> (Map<String, Any?>?) -> (String) -> (GamebaseInternalReport) -> (String) -> (String) -> Unit {
    override fun invoke(gbException: GamebaseException?): (Map<String, Any?>?) -> (String) -> (GamebaseInternalReport) -> (String) -> (String) -> Unit = ReportAuthWithCredentialMapFunc(gbException)
}

package com.pridalio.android.gamebase.iap.callback

import com.pridalio.android.gamebase.base.GamebaseException

import org.json.JSONObject

/**
 *  인앱결제를 초기화하기 위해 호출되는 콜백입니다.
 */
internal interface IapInitCallback : IapCallback {

    /**
     * @param iapAppKey 인앱결제 앱키
     * @param purchaseInitSettings 인앱결제 초기화 설정 정보
     * @param gbException 실패 시 인앱결제 오류에 대한 정보
     */
    fun onInit(iapAppKey: String?, purchaseInitSettings: JSONObject?, gbException: GamebaseException?)

}

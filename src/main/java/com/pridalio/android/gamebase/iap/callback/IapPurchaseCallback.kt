package com.pridalio.android.gamebase.iap.callback

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt

/**
 *  상품에 대한 결제 결과를 알려주는 콜백입니다.
 */
internal interface IapPurchaseCallback : IapCallback {

    /**
     * @param iapAppKey 인앱결제 앱키
     * @param storeCode 결제 요청한 상품에 해당하는 스토어에 대한 코드
     * @param itemSeq 결제 요청한 상품에 대한 시퀀스
     * @param gamebaseProductId 결제 요청한 상품에 대한 Id
     * @param payload 사용자가 설정한 페이로드
     * @param purchasableReceipt 결제된 상품에 대한 정보가 들어있는 영수증 객체
     * @param gbException  결제 실패시 결제 실패에 대한 정보
     */
    fun onPurchase(iapAppKey: String?, storeCode: String?, itemSeq: Long?, gamebaseProductId: String?, payload: String?, purchasableReceipt: PurchasableReceipt?, gbException: GamebaseException?)

}

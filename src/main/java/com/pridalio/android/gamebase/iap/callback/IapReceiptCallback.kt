package com.pridalio.android.gamebase.iap.callback

import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt

/**
 *  과거에 결제된 영수증에 대한 정보를 알려주는 콜백입니다.
 */
internal interface IapReceiptCallback : IapCallback {

    /**
     * @param storeCode 결제 요청한 상품에 해당하는 스토어에 대한 코드
     * @param purchasableReceipt 결제된 상품에 대한 정보가 들어있는 영수증 객체
     */
    fun onReceipt(storeCode: String, purchasableReceipt: PurchasableReceipt)

}

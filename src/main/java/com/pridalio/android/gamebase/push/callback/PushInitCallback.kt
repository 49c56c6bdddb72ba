package com.pridalio.android.gamebase.push.callback

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.push.GamebaseToastPushInitSettings
import com.pridalio.android.gamebase.base.push.PushConfiguration
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions

/**
 * 게임베이스 푸시 초기화 요청 콜백입니다.
 *
 */
internal interface PushInitCallback : PushCallback {

    /**
     * @param initSettings Toast Push 설정 데이터입니다.
     * @param pushConfiguration 푸시 설정 데이터입니다.
     * @param notificationOptions 노티피케이션 관련 옵션값 입니다.
     * @param gbException 푸시 초기화 요청 실패시, 게임베이스 예외가 발생합니다.
     */
    fun onPushInit(
        initSettings: GamebaseToastPushInitSettings,
        pushConfiguration: PushConfiguration,
        notificationOptions: GamebaseNotificationOptions?,
        gbException: GamebaseException?
    )
}

package com.pridalio.android.gamebase.push.callback

/**
 * 게임베이스 푸시 요청 콜백입니다. PushListener 이므로 GamebaseToastPush 에 등록할 수 있습니다.
 */
interface PushCallback : PushListener

package com.pridalio.android.gamebase.push.callback

/**
 * 게임베이스 푸시 리스너입니다. GamebaseToastPush.addListener 로 등록합니다.
 */
interface PushListener

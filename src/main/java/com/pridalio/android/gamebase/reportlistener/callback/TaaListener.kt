/*
 * One callback whose level, game user data and error are all nullable, so implementations must
 * check each one before use.
 */
package com.pridalio.android.gamebase.reportlistener.callback

import com.pridalio.android.gamebase.analytics.data.GameUserData
import com.pridalio.android.gamebase.base.GamebaseException

/**
 * Told the game user data sent to the analytics (TAA).
 */
interface TaaListener {
    fun onGameUserData(taaUserLevel: Int?, gameUserData: GameUserData?, gbException: GamebaseException?)
}

/*
 * Two independent callbacks: onLevelUp carries the level, its data and any error as nullable
 * values, while onAdditionalMessage carries only an optional text.
 */
package com.pridalio.android.gamebase.reportlistener.callback

import com.pridalio.android.gamebase.analytics.data.LevelUpData
import com.pridalio.android.gamebase.base.GamebaseException

/**
 * Told the TAA user level changes: a level up, or a message when the level is reset.
 */
interface TaaLevelListener {
    fun onLevelUp(taaUserLevel: Int?, levelUpData: LevelUpData?, gbException: GamebaseException?)

    fun onAdditionalMessage(message: String?)
}

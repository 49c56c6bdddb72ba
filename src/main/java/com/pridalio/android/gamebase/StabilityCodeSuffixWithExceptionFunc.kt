/*
 * Maps an optional exception to a code suffix. It returns SUCCESS when Gamebase.isSuccess accepts
 * the exception, otherwise CANCELED when GamebaseError.isCanceled does, and otherwise FAILED.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException

internal class StabilityCodeSuffixWithExceptionFunc : (GamebaseException?) -> String {
    override fun invoke(gbException: GamebaseException?): String = if (Gamebase.isSuccess(gbException)) "SUCCESS" else if(GamebaseError.isCanceled(gbException)) "CANCELED" else "FAILED"
}

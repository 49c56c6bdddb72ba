/*
 * Holds the default and device language read from a GamebaseException's extra data under the key
 * "language". fromException returns null whenever reading or parsing that value throws.
 */
package com.pridalio.android.gamebase.language

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.ValueObject

class LanguageByLaunching private constructor() : ValueObject() {

    var defaultLanguage: String? = null
    var deviceLanguage: String? = null

    companion object {

        private const val errorKey = "language"

        fun fromException(exception: GamebaseException): LanguageByLaunching? {
            return try {
                fromJson(exception.getExtraString(errorKey), LanguageByLaunching::class.java)
            } catch (e: Exception) {
                null
            }
        }
    }
}

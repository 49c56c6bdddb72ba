/*
 * Holds the result of a terms query: sequence, version, country type and item details. It can be
 * rebuilt from JSON through the inherited fromJson, with null returned instead of an error.
 */
package com.pridalio.android.gamebase.terms.data

import androidx.annotation.Keep

import com.pridalio.android.gamebase.base.ValueObject

data class GamebaseQueryTermsResult(
    val termsSeq: Int,
    val termsVersion: String,
    val termsCountryType: String,
    val contents: List<GamebaseTermsContentDetail>
) : ValueObject() {
    override fun toString(): String {
        // When toJsonString yields null, the literal text "null" is returned, so toString itself
        // never returns null.
        return super.toJsonString() ?: "null"
    }

    companion object {
        @JvmStatic
        @Keep
        fun from(jsonString: String?): GamebaseQueryTermsResult? {
            // Null or empty input returns null without calling the parser.
            if (jsonString.isNullOrEmpty()) {
                return null
            }

            return try {
                fromJson(jsonString, GamebaseQueryTermsResult::class.java)
            } catch (e: Exception) {
                null
            }
        }
    }
}

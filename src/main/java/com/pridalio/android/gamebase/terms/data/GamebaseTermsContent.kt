/*
 * Per-item agreement used in a terms update, made by copying only the sequence number and agreed
 * flag out of a GamebaseTermsContentDetail.
 */
package com.pridalio.android.gamebase.terms.data

import androidx.annotation.Keep
import androidx.annotation.Nullable

import com.pridalio.android.gamebase.base.ValueObject

data class GamebaseTermsContent(
    val termsContentSeq: Int = -1,
    var agreed: Boolean
) : ValueObject() {
    override fun toString(): String {
        return super.toJsonString() ?: "null"
    }

    companion object {
        @JvmStatic
        @Keep
        @Nullable
        fun from(detail: GamebaseTermsContentDetail?): GamebaseTermsContent? {
            // A null detail yields null rather than an item.
            if (detail == null) {
                return null
            }

            return GamebaseTermsContent(
                detail.termsContentSeq,
                detail.agreed
            )
        }
    }
}

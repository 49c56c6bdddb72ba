/*
 * Holds the sequence, version and item agreements for a terms update. Callers get a Builder from
 * newBuilder, may reassign its fields, then call build to get the configuration.
 */
package com.pridalio.android.gamebase.terms.data

import androidx.annotation.Keep

import com.pridalio.android.gamebase.base.ValueObject

data class GamebaseUpdateTermsConfiguration(
    val termsSeq: Int,
    val termsVersion: String,
    val contents: List<GamebaseTermsContent>
) : ValueObject() {
    override fun toString(): String {
        return super.toJsonString() ?: "null"
    }

    @Keep
    class Builder
    /**
     * The constructor is internal, so code outside the module must go through newBuilder.
     */
    internal constructor(
        var termsSeq: Int,
        var termsVersion: String,
        var contents: List<GamebaseTermsContent>
    ) {
        // Each call makes a new configuration from the builder's current field values, so
        // reassigning a field and calling build again gives a different result.
        fun build(): GamebaseUpdateTermsConfiguration {
            return GamebaseUpdateTermsConfiguration(
                termsSeq,
                termsVersion,
                contents
            )
        }
    }

    companion object {
        @JvmStatic
        @Keep
        fun newBuilder(termsSeq: Int, termsVersion: String, contents: List<GamebaseTermsContent>) = Builder(termsSeq, termsVersion, contents)
    }
}

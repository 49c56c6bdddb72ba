/*
 * Sixth step of the chain: with stability function, report, user fields, exception and log level
 * bound, it takes a category string and returns a ReportIndexSubCategoryFunc.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.logger.LogLevel

internal class ReportIndexWithUserFields(
    val getStabilityCodeFunc: (String) -> (String) -> String,
    private val internalReport: GamebaseInternalReport,
    private val userFields: Map<String, Any?>,
    private val gbException: GamebaseException?,
    private val logLevel: LogLevel
) : ((String) -> (String?) -> (String) -> Unit) {

    /**
     * The category is the only new value here; the other five bound values are forwarded as they
     * are, and the result still needs a nullable string and then a string.
     */
    override fun invoke(category: String): (String?) -> (String) -> Unit {
        return ReportIndexSubCategoryFunc(
            getStabilityCodeFunc,
            category,
            internalReport,
            userFields,
            gbException,
            logLevel
        )
    }
}

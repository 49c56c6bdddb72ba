/*
 * Holds everything a stability report needs except the sub-category and the code body. Supplying
 * the sub-category, which may be null, yields a ReportWithStabilityCodeFunc that writes the log
 * entry once it is given the code body.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.logger.LogLevel

internal class ReportIndexSubCategoryFunc(private val getStabilityCodeFunc: (String) -> (String) -> String, private val category: String, private val internalReport: GamebaseInternalReport, private val userFields: Map<String, Any?>, private val gbException: GamebaseException?, private val logLevel: LogLevel): (String?) -> (String) -> Unit {
    override fun invoke(subCategory: String?): (String) -> Unit = ReportWithStabilityCodeFunc(
        getStabilityCodeFunc,
        category,
        subCategory,
        internalReport,
        userFields,
        gbException,
        logLevel
    )
}

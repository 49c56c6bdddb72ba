/*
 * Final stage of a report chain. Given the stability code body, it derives the full code, builds
 * the field map, and writes one log entry through internalReport.log at the held level and
 * category.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.logger.LogLevel

internal class ReportWithStabilityCodeFunc(private val getStabilityCodeFunc: (String) -> (String) -> String, private val category: String,  private val subCategory: String?, private val internalReport: GamebaseInternalReport, private val userFields: Map<String, Any?>, private val gbException: GamebaseException?, private val logLevel: LogLevel): (String) -> Unit {
    override fun invoke(stabilityCodeBody: String): Unit = reportWithStabilityCode(stabilityCodeBody)

    private fun reportWithStabilityCode(stabilityCodeBody: String) {
        // The body is passed first and the category second, so with StabilityCodeFunc the body
        // "INIT" and the category "Auth" give "GB_AUTH_INIT".
        val stabilityCode = getStabilityCodeFunc.invoke(stabilityCodeBody).invoke(category)
        // A null sub-category adds no GBSubCategory1 field.
        val subCategoryFields = if (subCategory == null) {
            HashMap()
        } else {
            customFieldsOf("GBSubCategory1" to subCategory)
        }
        val internalReportVersionFields = customFieldsOf("GBInternalReportVersion" to internalReport.appKeyVersion)

        // Map plus applies left to right, so on a key clash the later map wins. The version field
        // therefore overrides all others, and user fields override the fixed and code-derived
        // ones.
        val reportFields = fixedFields + buildReportFields(stabilityCode) + userFields + subCategoryFields + getGBExceptionFields(gbException) + internalReportVersionFields
        internalReport.log(logLevel, category, stabilityCode, reportFields)
    }
}

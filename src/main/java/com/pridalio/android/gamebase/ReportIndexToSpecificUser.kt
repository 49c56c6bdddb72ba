/*
 * Chooses per report between the full exception-based reporting chain and a chain of placeholder
 * objects that ignore every argument.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseException

internal class ReportIndexToSpecificUser(
    val gbException: GamebaseException?
) : ((GamebaseInternalReport) -> (Map<String, Any>) -> (String) -> (String) -> (String) -> Unit) {

    override fun invoke(report: GamebaseInternalReport): (Map<String, Any>) -> (String) -> (String) -> (String) -> Unit {

        // Without the specific-user flag the chain ends in a no-op.
        return if (report.isSpecificUserUseFlag) {
            // The stored exception is bound first, then this report, leaving user fields, category
            // and three strings to come.
            ReportIndexWithExceptionFactory(gbException)(report)
        } else {
            ReportIndexToSpecificUserFields
        }
    }

}

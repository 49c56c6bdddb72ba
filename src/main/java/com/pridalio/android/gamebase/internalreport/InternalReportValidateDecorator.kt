/*
 * Turns a failed parameter validation into a wrong-usage internal report, tagging the error with
 * the caller frame read from the exception's stack trace.
 */
package com.pridalio.android.gamebase.internalreport

import com.pridalio.android.gamebase.GamebaseInternalReport
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.validation.ValidateDecorator

class InternalReportValidateDecorator(val internalReport : GamebaseInternalReport) : ValidateDecorator() {

    override fun handle(e: Exception) {
        // Second stack frame of the exception, reported as the failing call site
        val caller = try {
            // Index 1 throws when the trace has fewer than two frames, so the catch supplies fixed
            // caller text instead.
            val element = e.stackTrace[1]
            "${element.className}.${element.methodName}(line : ${element.lineNumber})"
        } catch (ex : Exception) {
            "exception.stackTrace[1] is null"
        }
        internalReport.logWrongUsage("InternalReportValidateDecorator", "Validation of parameter failed.", GamebaseError.newError(caller, GamebaseError.INVALID_PARAMETER, e))
    }
}

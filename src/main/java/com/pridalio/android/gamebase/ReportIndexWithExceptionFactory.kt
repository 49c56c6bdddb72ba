package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseException

internal object ReportIndexWithExceptionFactory :
    ((GamebaseException?) -> (GamebaseInternalReport) -> (Map<String, Any?>) -> (String) -> (String?) -> (String) -> Unit) {

    override fun invoke(e: GamebaseException?): (GamebaseInternalReport) -> (Map<String, Any?>) -> (String) -> (String?) -> (String) -> Unit {

        // Pre-applies exception, log level from getLogLevel(e) and the exception-based stability
        // function, leaving report onward.
        return ReportIndexFactory(e)(getLogLevel(e))(StabilityCodeWithExceptionFunc()(e))
    }

}

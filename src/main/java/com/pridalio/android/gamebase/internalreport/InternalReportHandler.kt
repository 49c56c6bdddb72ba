package com.pridalio.android.gamebase.internalreport

import com.pridalio.android.gamebase.GamebaseInternalReport

/**
 * Holds the internal report once it is ready; registered with HandlerRegistry.
 */
class InternalReportHandler(val internalReport: GamebaseInternalReport)

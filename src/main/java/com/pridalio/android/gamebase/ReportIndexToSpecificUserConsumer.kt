/*
 * Final link of the no-op chain; it takes the last string and discards it.
 */
package com.pridalio.android.gamebase

internal object ReportIndexToSpecificUserConsumer : ((String) -> Unit) {

    override fun invoke(it: String) {

    }

}

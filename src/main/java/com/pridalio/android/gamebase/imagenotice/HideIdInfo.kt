/*
 * Holds an image notice id plus its hide time and hide type, and prints itself as JSON.
 */
package com.pridalio.android.gamebase.imagenotice

import com.pridalio.android.gamebase.base.ValueObject

internal data class HideIdInfo(
        val id : Long
        , val hideTimeMs: Long = defaultHideTimeMs()
        , val hideType: String = "HIDE_24_HOURS"
) : ValueObject() {
    override fun toString(): String {
        return this.toJsonString()
    }
}

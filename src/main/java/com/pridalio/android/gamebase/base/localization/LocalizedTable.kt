package com.pridalio.android.gamebase.base.localization

/**
 * One language's strings, looked up by key.
 */
internal interface LocalizedTable {
    val keys: List<String>
    fun getString(localizedStringKey: String): String
}

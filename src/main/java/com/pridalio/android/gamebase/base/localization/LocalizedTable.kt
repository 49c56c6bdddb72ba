/*
 * Declares a string table listing its keys and returning one string per key.
 */
package com.pridalio.android.gamebase.base.localization

internal interface LocalizedTable {
    fun getKeys(): List<String>
    fun getString(localizedStringKey: String): String
}

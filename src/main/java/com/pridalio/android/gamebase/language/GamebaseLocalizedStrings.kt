/*
 * Wraps one language's key-to-text map and answers a missing key with defaultValue, which is "-"
 * unless given, rather than null.
 */
package com.pridalio.android.gamebase.language

import com.pridalio.android.gamebase.base.localization.LocalizedTable

class GamebaseLocalizedStrings(val languageCode: String, val localizedStrings: Map<String, String>, val defaultValue: String = "-") : LocalizedTable {

    override fun getKeys(): List<String> = localizedStrings.keys.toList()

    override fun getString(localizedStringKey: String): String {
        return localizedStrings[localizedStringKey] ?: defaultValue
    }
}

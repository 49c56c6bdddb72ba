/*
 * Declares lookups of localized string tables by language code, including a fallback lookup, plus
 * the codes and table map held.
 */
package com.pridalio.android.gamebase.base.localization

internal interface LocalizationStore {
    fun getLanguage(languageCode: String): LocalizedTable
    fun getFallbackLanguage(languageCode: String): LocalizedTable

    fun getLocalizedStrings(localizedStringKey: String): Map<String, String>

    fun getLanguageMap(): Map<String, LocalizedTable>
    fun getLanguageCodes(): List<String>
}

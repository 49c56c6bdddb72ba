/*
 * Holds localized string tables keyed by lowercased language code and answers lookups across them.
 * Tables come from parsed JSON, from plain maps or from another container. Every insert lowercases
 * the code, so later lookups in any case match, and a code inserted twice keeps only the last
 * table.
 */
package com.pridalio.android.gamebase.language

import com.pridalio.android.gamebase.base.JsonUtil
import com.pridalio.android.gamebase.base.localization.LocalizationStore
import com.pridalio.android.gamebase.base.log.Logger

class GamebaseLocalizedStringContainer : LocalizationStore {

    private val languages = mutableMapOf<String, GamebaseLocalizedStrings>()

    fun clear() {
        getLanguageMap().clear()
    }

    override fun getLanguage(languageCode: String): GamebaseLocalizedStrings = getFallbackLanguage(languageCode.lowercase())

    /**
     * An unknown code gets a fresh empty table that is not stored, so every key then reads as the
     * default "-".
     */
    override fun getFallbackLanguage(languageCode: String): GamebaseLocalizedStrings = getLanguageMap()[languageCode.lowercase()] ?: GamebaseLocalizedStrings(languageCode.lowercase(), mutableMapOf())

    fun containsLanguage(languageCode: String): Boolean = getLanguageMap()[languageCode.lowercase()] != null

    /**
     * Expects a JSON object mapping each language code to a key-to-text object. If parsing fails,
     * the error is logged and nothing is added, and languages already held are kept.
     */
    fun loadFromJson(localizedRawStrings: String) {
        var languages: MutableMap<String, Map<String, String>> = mutableMapOf()
        try {
            languages = JsonUtil.fromJson(localizedRawStrings, MutableMap::class.java) as MutableMap<String, Map<String, String>>
        } catch (e: Exception) {
            Logger.e("GamebaseLocalizedStringContainer", "Could not load resource file. This file does not exist or has invalid format.")
        }
        putLanguages(languages)
    }

    override fun getLanguageMap(): MutableMap<String, GamebaseLocalizedStrings> = languages

    override fun getLanguageCodes(): List<String> = getLanguageMap().keys.toList()

    /**
     * For example, with en holding {hi: Hello} and ko empty, key hi gives {en: Hello}. A
     * translation that equals "-" is also left out.
     */
    override fun getLocalizedStrings(localizedStringKey: String): Map<String, String> {
        val localizedStrings = mutableMapOf<String, String>()
        getLanguageMap().forEach {
            // languages that only return the default value for this key are left out
            if (it.value.getString(localizedStringKey) != it.value.defaultValue) {
                localizedStrings[it.key] = it.value.getString(localizedStringKey)
            }
        }
        return localizedStrings
    }

    /**
     * Entries from the other container replace entries here with the same code.
     */
    fun merge(gamebaseLocalizedStringContainer: GamebaseLocalizedStringContainer) = getLanguageMap().putAll(gamebaseLocalizedStringContainer.getLanguageMap())

    fun putLanguage(languageCode: String, localizedStringsMap: Map<String, String>) {
        getLanguageMap().put(languageCode.lowercase(), GamebaseLocalizedStrings(languageCode.lowercase(), localizedStringsMap))
    }

    fun addLanguage(gamebaseLocalizedStrings: GamebaseLocalizedStrings) = putLanguage(gamebaseLocalizedStrings.languageCode.lowercase(), gamebaseLocalizedStrings.localizedStrings)

    fun putLanguages(localizedStringsMap: Map<String, Map<String, String>>) {
        localizedStringsMap.forEach { getLanguageMap().put(it.key.lowercase(), GamebaseLocalizedStrings(it.key.lowercase(), it.value)) }
    }

    companion object
}

/*
 * Carries the outcome of loading localized strings: a status, an optional exception and a
 * container that is never null. The raw-JSON factories parse the text through the secondary
 * constructor, and a null string gives an empty container.
 */
package com.pridalio.android.gamebase.language

class LocalizedStringsResult private constructor(container: GamebaseLocalizedStringContainer?, val status: Status, val exception: Exception?) {
    val strings: GamebaseLocalizedStringContainer

    enum class Status {
        SUCCESS,
        FAIL
    }

    companion object {
        fun success(gamebaseLocalizedStringContainer: GamebaseLocalizedStringContainer): LocalizedStringsResult {
            return LocalizedStringsResult(gamebaseLocalizedStringContainer, Status.SUCCESS, null)
        }

        fun failure(gamebaseLocalizedStringContainer: GamebaseLocalizedStringContainer?, exception: Exception? = null): LocalizedStringsResult {
            return LocalizedStringsResult(gamebaseLocalizedStringContainer, Status.FAIL, exception)
        }

        fun success(localizedStringsRaw: String): LocalizedStringsResult {
            return LocalizedStringsResult(localizedStringsRaw, Status.SUCCESS, null)
        }

        fun failure(localizedStringsRaw: String?, exception: Exception? = null): LocalizedStringsResult {
            return LocalizedStringsResult(localizedStringsRaw, Status.FAIL, exception)
        }
    }

    /**
     * loadFromJson only logs parse errors, so success with invalid JSON still reports SUCCESS with
     * an empty container.
     */
    private constructor(localizedStringsRaw: String?, status: Status, exception: Exception?) : this(GamebaseLocalizedStringContainer().apply {
        localizedStringsRaw?.let {
            loadFromJson(it)
        }
    }, status, exception)

    init {
        // A null container, which failure allows, becomes an empty one, so callers can read
        // strings without a null check.
        strings = container ?: GamebaseLocalizedStringContainer()
    }

    val isSuccess: Boolean
        get() = status == Status.SUCCESS
}

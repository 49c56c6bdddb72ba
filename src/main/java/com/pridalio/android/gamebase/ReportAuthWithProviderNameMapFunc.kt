/*
 * Turns a provider name and an optional extra map into a credential-style map and feeds it into
 * the credential chain through ReportAuthWithCredentialFunc. The result still waits for the
 * provider key, the report and two strings.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.ValueObject
import org.json.JSONObject

internal class ReportAuthWithProviderNameMapFunc(private val authProvider: String, private val gbException: GamebaseException?): (Map<String, Any?>?) -> (String) -> (GamebaseInternalReport) -> (String) -> (String) -> Unit {
    override fun invoke(map: Map<String, Any?>?): (String) -> (GamebaseInternalReport) -> (String) -> (String) -> Unit {
        val reportFields = HashMap<String, Any?>()
        reportFields.putAll(customFieldsOf("provider_name" to authProvider))

        if (map != null) {
            // Nested values such as ValueObject, JSONObject, GamebaseException or Map are kept as
            // objects. Every other value, including null, becomes its string, so 3 becomes "3" and
            // null becomes "null".
            reportFields.putAll(
                map.mapValues { if (it.value.isNestedValue()) it.value else it.value.toString() }
            )
        }
        return ReportAuthWithCredentialFunc()(gbException)(reportFields)
    }


    private fun Any?.isNestedValue(): Boolean {
        return ( this != null && (this is ValueObject || this is JSONObject || this is GamebaseException || this is Map<*, *>) )
    }
}

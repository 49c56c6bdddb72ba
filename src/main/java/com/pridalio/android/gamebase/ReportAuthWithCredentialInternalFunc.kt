/*
 * Builds the custom fields for an auth report from an optional credential map and a provider key,
 * then passes them to ReportIndexWithExceptionFactory under the category "Auth". The provider name
 * is stored under providerKey. The two forcing-mapping entries get their own fields, the rest of
 * the credential goes under GBCredential, and thirdIdPCode is stored as GBLoginThirdIDPCode.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseException

internal class ReportAuthWithCredentialInternalFunc (private val credential: Map<String, Any?>?, private val providerKey: String, private val gbException: GamebaseException?): (GamebaseInternalReport) -> (String) -> (String) -> Unit {
    override fun invoke(internalReport: GamebaseInternalReport): (String) -> (String) -> Unit {
        val providerValue = if (credential == null) {
            ""
        } else {
            // A credential without provider_name gives the string "null" here, because Kotlin's
            // toString on null returns that string.
            credential["provider_name"].toString()
        }
        val reportFields = HashMap<String, Any?>()
        reportFields.putAll(customFieldsOf(providerKey to providerValue))

        if (credential != null) {
            // Works on a mutable copy so the forcing-mapping entries can be removed without
            // changing the caller's map, which leaves GBCredential with only the remaining
            // entries.
            val credentialCopy = credential.toMutableMap()
            if (credentialCopy.containsKey("GBForcingMappingKey")) {
                reportFields.putAll(customFieldsOf("GBForcingMappingKey" to credentialCopy["GBForcingMappingKey"]))
                credentialCopy.remove("GBForcingMappingKey")
            }
            if (credentialCopy.containsKey("GBForcingMappingTicket")) {
                reportFields.putAll(customFieldsOf("GBForcingMappingTicket" to credentialCopy["GBForcingMappingTicket"]))
                credentialCopy.remove("GBForcingMappingTicket")
            }
            reportFields.putAll(customFieldsOf("GBCredential" to credentialCopy))
        }

        val thirdIdPCode = if (credential == null) {
            null
        } else {
            // A missing thirdIdPCode key also gives "null", so thirdIdPCode is null only when
            // credential itself is null.
            credential["thirdIdPCode"].toString()
        }
        if (thirdIdPCode != null) {
            reportFields.putAll(customFieldsOf("GBLoginThirdIDPCode" to thirdIdPCode))
        }
        // The returned function still waits for the last two strings.
        return ReportIndexWithExceptionFactory(gbException)(internalReport)(reportFields)("Auth")
    }
}

/*
 * Turns any throwable, or null, into JSON: null gives an empty object, a GamebaseException uses
 * its own toJson, and others record class, code -1 and message.
 */
@file:JvmName("ThrowableJson")

package com.pridalio.android.gamebase.base.resource

import com.pridalio.android.gamebase.base.GamebaseException
import org.json.JSONObject

private const val unknownErrorCode = -1

fun Throwable?.toJson(): JSONObject {
    return if (this == null) {
        JSONObject()
    } else if (this is GamebaseException) {
        this.toJson()
    } else {
        val domain = this.javaClass.toString()
        val message = this.message
        JSONObject().apply {
            put("domain", domain)
            put("code", unknownErrorCode)
            put("message", message)

            val cause = this@toJson.cause
            if (cause != null && cause != this@toJson) {
                // Each cause is converted the same way, so a chain of causes becomes nested
                // "error" objects.
                put("error", cause.toJson())
            }
        }
    }
}


fun Throwable?.toJsonString(): String = toJson().toString()

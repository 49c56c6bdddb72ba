/*
 * Given the category "Auth" and the body "login_SUCCESS", it returns "GB_AUTH_LOGIN_SUCCESS",
 * because the whole string is upper-cased.
 */
package com.pridalio.android.gamebase

internal class StabilityCodeWithCategoryFunc(private val stabilityBody: String): (String) -> String {
    override fun invoke(category: String): String = "GB_${category}_$stabilityBody".uppercase()
}

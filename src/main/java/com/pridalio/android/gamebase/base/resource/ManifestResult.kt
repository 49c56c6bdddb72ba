/*
 * Describes a manifest meta-data request and its answer: a string or boolean entry, or EmptyResult
 * for none.
 */
package com.pridalio.android.gamebase.base.resource

sealed class ManifestResult(val name: String, val type: String) {
    class StringResult(name: String, val value: String = ""): ManifestResult(name, "string")
    class BoolResult(name: String, val value: Boolean = false): ManifestResult(name, "bool")
    object EmptyResult : ManifestResult("", "")
}

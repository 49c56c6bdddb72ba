/*
 * One terms item as returned by a query: name, required flag, agreement state, two depth positions
 * and a detail page URL, printable as JSON.
 */
package com.pridalio.android.gamebase.terms.data

import com.pridalio.android.gamebase.base.ValueObject

data class GamebaseTermsContentDetail(
    val termsContentSeq: Int = -1,
    val name: String?,
    val required: Boolean,
    val agreePush: String?,
    val agreed: Boolean,
    val node1DepthPosition: Int = -1,
    val node2DepthPosition: Int = -1,
    val detailPageUrl: String?
) : ValueObject() {
    override fun toString(): String {
        return super.toJsonString() ?: "null"
    }
}

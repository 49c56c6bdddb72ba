package com.pridalio.android.gamebase

import androidx.annotation.VisibleForTesting
import com.pridalio.android.gamebase.base.JsonUtil
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.contact.ContactConfiguration
import com.pridalio.android.gamebase.contact.ContactUrlType
import java.net.URI
import java.net.URLEncoder

const val utf8Name = "utf-8"

/**
 * csType 문자열을 ContactUrlType 으로 변환한다.
 * 비어 있으면 NONE, 정의되지 않은 값이면 NOT_DEFINED 를 반환한다.
 */
private fun parseContactUrlType(type: String?): ContactUrlType {
    return if (type.isNullOrEmpty()) {
        ContactUrlType.NONE
    } else {
        try {
            // Case-sensitive match on the enum name: "GAMEBASE" parses, but "gamebase" becomes
            // NOT_DEFINED.
            ContactUrlType.valueOf(type)
        } catch (e: IllegalArgumentException) {
            ContactUrlType.NOT_DEFINED
        }
    }
}

/**
 * 유닛 테스트에서 접근 가능하도록 해당 함수만 접근자를 별도로 지정함
 */
@VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
fun urlEncode(s: String): String {
    // Form encoding turns a space into '+' and '&' into "%26", so a value cannot split the query.
    return URLEncoder.encode(s, utf8Name)
}

/**
 * 문의 파라미터를 만들때 필요한 값들을 Map 형태로 가져온다
 *
 * @param csType            CS 서버의 종류
 * @param gamebaseSystemInfo Gamebase 시스템 정보
 * @param configuration     게임베이스 문의를 시작할때 필요한 추가 정보
 * @return 문의요청을 위해 생성할 Parameter Map
 */
/**
 * 유닛 테스트에서 접근 가능하도록 해당 함수만 접근자를 별도로 지정함
 */
@VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
fun buildContactParams(csType: String?, gamebaseSystemInfo: GamebaseSystemInfo, configuration: ContactConfiguration? = null): HashMap<String, String> {
    val params = HashMap<String, String>()
    // Only GAMEBASE adds parameters; every other type yields an empty map.
    when (parseContactUrlType(csType)) {
        ContactUrlType.NONE -> return params
        ContactUrlType.GAMEBASE -> {

            gamebaseSystemInfo.storeCode?.let { params["storeCode"] = urlEncode(it) }
            params["clientVersion"] = urlEncode(gamebaseSystemInfo.appVersion.toString())
            params["sdkVersion"] = urlEncode(gamebaseSystemInfo.sdkVersion)
            params["deviceModel"] = urlEncode(gamebaseSystemInfo.deviceModel)
            params["osVersion"] = urlEncode(gamebaseSystemInfo.osVersion)
            params["deviceCountryCode"] = urlEncode(gamebaseSystemInfo.countryCodeOfDevice)
            params["usimCountryCode"] = urlEncode(gamebaseSystemInfo.countryCodeOfUSIM)
            // osCode is read from the singleton instance, not from the passed gamebaseSystemInfo.
            params["osCode"] = urlEncode(GamebaseSystemInfo.getInstance().osCodeForGamebaseServer)

            // Null or empty extraData adds no key; "== true" turns the null case into false.
            if (configuration?.extraData?.isNotEmpty() == true) {
                params["extraData"] = urlEncode(JsonUtil.toJson(configuration!!.extraData))
            }
        }
        ContactUrlType.TOAST -> {
            // TOAST의 CS는 별 처리를 하지 않는다.
        }
        else -> {
        }
    }
    return params
}

/**
 * 문의에 필요한 파라미터의 유효성 검사를 하고, 그 결과를 반환한다.
 *
 * @param csType      CS 서버의 종류
 * @param userId      사용자 아이디
 * @param accessToken 접근 토큰
 * @return 유저ID, CS서버 토큰, AccessToken 유효성 결과
 */
private fun checkContactRequest(csType: String?, userId: String?, accessToken: String?): Boolean {
    var result = true
    // A null or empty userId or accessToken fails, but the csType check below still runs and may
    // log.
    for (param in arrayOf(userId, accessToken)) {
        if (param == null || param.isEmpty()) {
            result = false
            break
        }
    }
    when (parseContactUrlType(csType)) {
        ContactUrlType.GAMEBASE, ContactUrlType.TOAST, ContactUrlType.CUSTOM -> {
        }
        else -> {
            // csType parameter 가 제대로 전달 되지 않았을때 오류를 넣는다.
            val errorMsg = "Invalid csType : \"$csType\""
            Logger.w("GamebaseContact", errorMsg)
            reportError("GamebaseContact.requestContactURL", errorMsg)
            result = false
        }
    }
    return result
}

/**
 * The contact URL: launching's customer-service URL with additionalURL appended; for a logged-in
 * user of a GAMEBASE, TOAST or CUSTOM page also the user's id and name and buildContactParams'
 * values as the query. Null when launching gave no URL.
 */
fun buildContactUrl(csUrl: String?, csType: String?, userId: String?, accessToken: String?, configuration: ContactConfiguration?): String? {
    if (csUrl.isNullOrEmpty()) {
        return null
    }
    val url = csUrl + (configuration?.additionalURL ?: "")
    if (!checkContactRequest(csType, userId, accessToken)) {
        return url
    }
    val params = buildContactParams(csType, GamebaseSystemInfo.getInstance(), configuration)
    params["userId"] = urlEncode(userId!!)
    configuration?.userName?.let { params["userName"] = urlEncode(it) }
    return appendQuery(url, buildQueryString(params))
}

/**
 * Parameter Map 으로 쿼리 문자열 만들기
 *
 * @param params Parameter Map
 * @return 각 파라미터 앞에 &를 붙여 이어 붙인 쿼리 문자열
 */
@VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
fun buildQueryString(params: Map<String, String>?): String {
    if (params == null || params.isEmpty()) {
        return ""
    }
    val pairs: MutableList<String> = ArrayList(params.size)
    for ((key, value) in params) {
        // Values are joined as given, so callers must encode them first; {a=1, b=2} gives
        // "&a=1&b=2" in map order.
        pairs.add("&$key=$value")
    }
    // The list is non-empty here, so reduce cannot throw.
    return pairs.reduce { acc, cur -> acc + cur }
}

/**
 * Url에 파라메타를 붙인다. 파라메타가 앞에 &붙어 있는 경우 제거시키고, ?를 붙인다.
 *
 * @param url       타겟 URL
 * @param parameter 붙일 파라메타
 * @return 파라메타가 붙은 URL 붙일 파라메타가 없는 경우 URL에 변화가 없다.
 */
@VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
fun appendQuery(url: String, parameter: String?): String {
    // 파라메타 앞의 &가 틀린 경우, &를 빼주어서 parameter를 만든다.
    var parameter = parameter ?: ""
    if (parameter.isNotEmpty() && parameter.startsWith("&")) {
        parameter = parameter.substring(1)
    }
    //처음으로 파라메터를 붙이는 경우인지 판별.
    //1. URI의 쿼리 파라메터를 가져와서 길이를 판별한다.
    //2. URI접근 시 예외발생시 문자열에 '?'유무로 판별.
    var shouldAppendQueryDelimiter = true
    try {
        val uri = URI(url)
        // A missing or empty query means this is the first parameter, so '?' is used.
        shouldAppendQueryDelimiter = uri.query == null || uri.query.isEmpty()
    } catch (exception: Exception) {
        // URLs that cannot be parsed, such as ones containing spaces, fall back to checking for
        // '?'.
        shouldAppendQueryDelimiter = !url.contains("?")
    }
    var returnUrl = url
    //첨부할 파라메터가 있는 경우에만 이어 붙인다.
    if (parameter.isNotEmpty()) {
        //쿼리 파라메터가 처음 붙는 경우 '?'를 붙여준다.
        returnUrl = if (shouldAppendQueryDelimiter) {
            "$url?$parameter"
        } else {
            "$url&$parameter"
        }
    }
    // A null or empty parameter leaves the URL unchanged; "h/p?x=1" with "&y=2" gives
    // "h/p?x=1&y=2".
    return returnUrl
}

/**
 * 테스트용 Noop
 */
@VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
fun noOp() {}

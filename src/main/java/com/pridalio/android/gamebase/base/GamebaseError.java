/*
 * Defines the integer error codes used across the SDK, the English text for each code, and helpers
 * that build GamebaseException objects from them. newErrorMessage turns a code into its base text.
 * The newError and newErrorWithAppendMessage overloads all end in one five-argument method, which
 * adds optional detail text, a cause and a copy of an Intent's extras. newClientErrorCode converts
 * a server status code into one of these codes, so the result can then be passed to the same
 * builders. isSuccess, isCanceled and isExternalLibraryError classify an exception by its code. No
 * instance or mutable state exists, so every member can be called from any thread without
 * ordering.
 */
package com.pridalio.android.gamebase.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.resource.TextUtil;

/**
 * Holds only static constants and static methods. Constant values must stay distinct from each
 * other, because newErrorMessage and newClientErrorCode use them as switch case labels, and two
 * equal labels in one switch do not compile.
 */
public class GamebaseError {
    /** Globals */
    public static final int SUCCESS = 0;

    /**
     * General codes 1 to 10. SAME_REQUESTOR (8) and NOT_GUEST_OR_HAS_OTHERS (9) have no case in
     * newErrorMessage, so their text is the default "Unknown error", although newClientErrorCode
     * can return both.
     */
    public static final int NOT_INITIALIZED = 1;
    public static final int NOT_LOGGED_IN = 2;
    public static final int INVALID_PARAMETER = 3;
    public static final int INVALID_JSON_FORMAT = 4;
    public static final int USER_PERMISSION = 5;
    public static final int INVALID_MEMBER = 6;
    public static final int BANNED_MEMBER = 7;
    public static final int SAME_REQUESTOR = 8;
    public static final int NOT_GUEST_OR_HAS_OTHERS = 9;
    public static final int NOT_SUPPORTED = 10;

    /**
     * Platform codes 11 to 15 have no case in newErrorMessage and are never returned by
     * newClientErrorCode, so building an error from them gives the text "Unknown error".
     */
    public static final int NOT_SUPPORTED_ANDROID = 11;
    public static final int NOT_SUPPORTED_IOS = 12;
    public static final int NOT_SUPPORTED_UNITY_EDITOR = 13;
    public static final int NOT_SUPPORTED_UNITY_STANDALONE = 14;
    public static final int NOT_SUPPORTED_UNITY_WEBGL = 15;

    /**
     * Codes 31 and 32 also fall to the "Unknown error" default text in newErrorMessage.
     */
    public static final int ANDROID_ACTIVITY_DESTROYED = 31;
    public static final int ANDROID_ACTIVEAPP_NOT_CALLED = 32;

    /**
     * Code 51 has no message case either and gets the default text.
     */
    public static final int IOS_GAMECENTER_DENIED = 51;

    /**
     * Also absent from the newErrorMessage switch, so its text comes from the default branch. It
     * differs from SERVER_UNKNOWN_ERROR (8999), which newClientErrorCode returns for unmapped
     * server codes.
     */
    public static final int UNKNOWN_ERROR = 9999;

    /** Globals - Socket related */
    public static final int SOCKET_RESPONSE_TIMEOUT = 101;
    /**
     * Socket codes sit below 1000. SOCKET_UNKNOWN_ERROR is 999, not 9999, so it does not collide
     * with UNKNOWN_ERROR.
     */
    public static final int SOCKET_ERROR = 110;
    public static final int SOCKET_UNKNOWN_ERROR = 999;

    /** Launching */
    public static final int LAUNCHING_SERVER_ERROR = 2001;
    /**
     * Launching codes 2001 to 2004 each have exactly one server status code that maps to them in
     * newClientErrorCode.
     */
    public static final int LAUNCHING_NOT_EXIST_CLIENT_ID = 2002;
    public static final int LAUNCHING_UNREGISTERED_APP = 2003;
    public static final int LAUNCHING_UNREGISTERED_CLIENT = 2004;

    /** Auth */
    public static final int AUTH_USER_CANCELED = 3001;
    /**
     * Only AUTH_USER_CANCELED among these is treated as a cancel by isCanceled.
     * AUTH_EXTERNAL_LIBRARY_ERROR (3009) counts in isExternalLibraryError, but
     * AUTH_EXTERNAL_LIBRARY_INITIALIZATION_ERROR (3006) does not.
     */
    public static final int AUTH_NOT_SUPPORTED_PROVIDER = 3002;
    public static final int AUTH_NOT_EXIST_MEMBER = 3003;
    public static final int AUTH_EXTERNAL_LIBRARY_INITIALIZATION_ERROR = 3006;
    public static final int AUTH_EXTERNAL_LIBRARY_ERROR = 3009;
    public static final int AUTH_ALREADY_IN_PROGRESS_ERROR = 3010;
    public static final int AUTH_INVALID_GAMEBASE_TOKEN = 3011;
    /**
     * Transfer account codes 3041 to 3048 are each the target of exactly one server status code in
     * newClientErrorCode.
     */
    public static final int AUTH_TRANSFERACCOUNT_EXPIRED = 3041;
    public static final int AUTH_TRANSFERACCOUNT_BLOCK = 3042;
    public static final int AUTH_TRANSFERACCOUNT_INVALID_ID = 3043;
    public static final int AUTH_TRANSFERACCOUNT_INVALID_PASSWORD = 3044;
    public static final int AUTH_TRANSFERACCOUNT_CONSOLE_NO_CONDITION = 3045;
    public static final int AUTH_TRANSFERACCOUNT_NOT_EXIST = 3046;
    public static final int AUTH_TRANSFERACCOUNT_ALREADY_EXIST_ID = 3047;
    public static final int AUTH_TRANSFERACCOUNT_ALREADY_USED = 3048;

    /**
     * These declarations are not in numeric order: 3701 and 3999 come before 3101. Only the values
     * matter to the switches, but a new auth code must not reuse any value already declared here.
     */
    public static final int AUTH_NOT_PLAYABLE = 3701;
    public static final int AUTH_UNKNOWN_ERROR = 3999;
    /**
     * AUTH_TOKEN_LOGIN_FAILED and AUTH_IDP_LOGIN_FAILED both get the text "Login failed", so only
     * the code tells the two apart.
     */
    public static final int AUTH_TOKEN_LOGIN_FAILED = 3101;
    public static final int AUTH_TOKEN_LOGIN_INVALID_TOKEN_INFO = 3102;
    public static final int AUTH_TOKEN_LOGIN_INVALID_LAST_LOGGED_IN_IDP = 3103;
    public static final int AUTH_IDP_LOGIN_FAILED = 3201;
    public static final int AUTH_IDP_LOGIN_INVALID_IDP_INFO = 3202;
    /**
     * Add-mapping codes. AUTH_ADD_MAPPING_FAILED comes from newClientErrorCode only when the
     * shared server status code arrives with apiName "addMapping". The other codes here come from
     * one status code each.
     */
    public static final int AUTH_ADD_MAPPING_FAILED = 3301;
    public static final int AUTH_ADD_MAPPING_ALREADY_MAPPED_TO_OTHER_MEMBER = 3302;
    public static final int AUTH_ADD_MAPPING_ALREADY_HAS_SAME_IDP = 3303;
    public static final int AUTH_ADD_MAPPING_INVALID_IDP_INFO = 3304;
    public static final int AUTH_ADD_MAPPING_CANNOT_ADD_GUEST_IDP = 3305;
    public static final int AUTH_ADD_MAPPING_FORCIBLY_NOT_EXIST_KEY = 3311;
    public static final int AUTH_ADD_MAPPING_FORCIBLY_ALREADY_USED_KEY = 3312;
    public static final int AUTH_ADD_MAPPING_FORCIBLY_EXPIRED_KEY = 3313;
    public static final int AUTH_ADD_MAPPING_FORCIBLY_DIFFERENT_IDP = 3314;
    public static final int AUTH_ADD_MAPPING_FORCIBLY_DIFFERENT_AUTHKEY = 3315;
    /**
     * AUTH_REMOVE_MAPPING_FAILED is produced by newClientErrorCode only through the
     * apiName-dependent branch with "removeMapping".
     */
    public static final int AUTH_REMOVE_MAPPING_FAILED = 3401;
    public static final int AUTH_REMOVE_MAPPING_LAST_MAPPED_IDP = 3402;
    public static final int AUTH_REMOVE_MAPPING_LOGGED_IN_IDP = 3403;
    /**
     * AUTH_WITHDRAW_FAILED has two sources in newClientErrorCode: one dedicated status code, and
     * the apiName-dependent branch with "withdraw".
     */
    public static final int AUTH_WITHDRAW_FAILED = 3601;
    public static final int AUTH_WITHDRAW_ALREADY_TEMPORARY_WITHDRAW = 3602;
    public static final int AUTH_WITHDRAW_NOT_TEMPORARY_WITHDRAW = 3603;
    /**
     * AUTH_LOGOUT_FAILED is reached from server codes only when apiName is "logout".
     */
    public static final int AUTH_LOGOUT_FAILED = 3501;

    /** Purchase */
    public static final int PURCHASE_NOT_INITIALIZED = 4001;
    /**
     * PURCHASE_USER_CANCELED is the second of the two codes that isCanceled reports as a cancel.
     */
    public static final int PURCHASE_USER_CANCELED = 4002;
    public static final int PURCHASE_NOT_FINISHED_PREVIOUS_PURCHASING = 4003;

    /**
     * Still has a case in newErrorMessage, so an error built with this code keeps the text "Not
     * enough cash". newClientErrorCode never returns it.
     */
    @Deprecated
    public static final int PURCHASE_NOT_ENOUGH_CASH = 4004;
    /**
     * Both product ID codes come from a single server status code each in newClientErrorCode.
     */
    public static final int PURCHASE_INACTIVE_PRODUCT_ID = 4005;
    public static final int PURCHASE_NOT_EXIST_PRODUCT_ID = 4006;
    public static final int PURCHASE_LIMIT_EXCEEDED = 4007;

    /**
     * PURCHASE_NOT_SUPPORTED_MARKET gets the text "Store code is invalid" and has no server status
     * mapping.
     */
    public static final int PURCHASE_NOT_SUPPORTED_MARKET = 4010;

    /**
     * Counted by isExternalLibraryError, and shares the text "External library error" with
     * AUTH_EXTERNAL_LIBRARY_ERROR and PUSH_EXTERNAL_LIBRARY_ERROR.
     */
    public static final int PURCHASE_EXTERNAL_LIBRARY_ERROR = 4201;

    public static final int PURCHASE_UNKNOWN_ERROR = 4999;

    /** Push */
    public static final int PUSH_EXTERNAL_LIBRARY_ERROR = 5101;
    /**
     * Push codes have text cases but no server status mapping in newClientErrorCode.
     * PUSH_EXTERNAL_LIBRARY_ERROR counts in isExternalLibraryError.
     */
    public static final int PUSH_ALREADY_IN_PROGRESS_ERROR = 5102;

    public static final int PUSH_UNKNOWN_ERROR = 5999;



    /** UI */
    public static final int UI_IMAGE_NOTICE_TIMEOUT = 6901;
    /**
     * Contact codes 6911 to 6913 are never returned by newClientErrorCode, so they only appear
     * when passed directly to a builder.
     */
    public static final int UI_CONTACT_FAIL_INVALID_URL = 6911;
    public static final int UI_CONTACT_FAIL_ISSUE_SHORT_TERM_TICKET = 6912;
    public static final int UI_CONTACT_FAIL_ANDROID_DUPLICATED_VIEW = 6913;

    /**
     * Terms codes 6921 to 6923 come from server status codes. 6924 and 6925 have text cases but no
     * server mapping.
     */
    public static final int UI_TERMS_NOT_EXIST_IN_CONSOLE = 6921;
    public static final int UI_TERMS_NOT_EXIST_FOR_DEVICE_COUNTRY = 6922;
    public static final int UI_TERMS_UNREGISTERED_SEQ = 6923;
    public static final int UI_TERMS_ALREADY_IN_PROGRESS_ERROR = 6924;
    public static final int UI_TERMS_ANDROID_DUPLICATED_VIEW = 6925;

    public static final int UI_UNKNOWN_ERROR = 6999;

    /** WebView */
    public static final int WEBVIEW_INVALID_URL = 7001;
    /**
     * Web view codes 7001 to 7999 have text cases only and no server status mapping.
     */
    public static final int WEBVIEW_TIMEOUT = 7002;
    public static final int WEBVIEW_HTTP_ERROR = 7003;
    public static final int WEBVIEW_OPENED_NEW_BROWSER_BEFORE_CLOSE = 7004;

    public static final int WEBVIEW_UNKNOWN_ERROR = 7999;

    /** Globals - Server error related */
    public static final int SERVER_INTERNAL_ERROR = 8001;
    /**
     * SERVER_INTERNAL_ERROR is the target of twelve server status codes. SERVER_UNKNOWN_ERROR is
     * the default result of newClientErrorCode.
     */
    public static final int SERVER_REMOTE_SYSTEM_ERROR = 8002;
    public static final int SERVER_UNKNOWN_ERROR = 8999;

    /** Gamebase Logger */
    public static final int LOGGER_NOT_INITIALIZED = 6001;

    /**
     * Logger codes share the 6000 range with the UI codes (6901 and up), so a new code in either
     * group must avoid the other group's values. LOGGER_EXTERNAL_LIBRARY_ERROR is counted by
     * isExternalLibraryError.
     */
    public static final int LOGGER_EXTERNAL_LIBRARY_ERROR = 6048;
    public static final int LOGGER_UNKNOWN_ERROR = 6049;


    /**
     * A null exception counts as success, as does a non-null one whose code is 0. Any other code,
     * including codes without a message case, is a failure.
     */
    public static boolean isSuccess(@Nullable GamebaseException error) {
        return error == null || error.getCode() == SUCCESS;
    }


    /**
     * Null gives false. Only codes 3001 (AUTH_USER_CANCELED) and 4002 (PURCHASE_USER_CANCELED)
     * count as canceled; other cancel-like codes do not.
     */
    public static boolean isCanceled(@Nullable GamebaseException gamebaseException) {
        if (gamebaseException == null) {
            return false;
        }

        final int errorCode = gamebaseException.getCode();
        return errorCode == AUTH_USER_CANCELED || errorCode == PURCHASE_USER_CANCELED;
    }

    /**
     * Null gives false. Exactly four codes match: 6048, 3009, 4201 and 5101. Code 3006 is not
     * among them.
     */
    public static boolean isExternalLibraryError(@Nullable GamebaseException gamebaseException) {
        if (gamebaseException == null) {
            return false;
        }

        final int errorCode = gamebaseException.getCode();
        return errorCode == LOGGER_EXTERNAL_LIBRARY_ERROR ||
                errorCode == AUTH_EXTERNAL_LIBRARY_ERROR ||
                errorCode == PURCHASE_EXTERNAL_LIBRARY_ERROR ||
                errorCode == PUSH_EXTERNAL_LIBRARY_ERROR;
    }

    /**
     * Every newError and newErrorWithAppendMessage overload passes nulls for the parts it lacks
     * and ends in the five-argument method. For example, newError(name, 4002) yields code 4002
     * with text "User canceled purchase", no cause and no extras.
     */
    public static GamebaseException newError(@NonNull final String className, final int errorCode) {
        return newErrorWithAppendMessage(className, errorCode, null, null, null);
    }

    /**
     * A null or empty appendMessage leaves the base text unchanged. Any other value is added in
     * parentheses by the five-argument method.
     */
    public static GamebaseException newErrorWithAppendMessage(@NonNull final String className, final int errorCode, @Nullable final String appendMessage) {
        return newErrorWithAppendMessage(className, errorCode, appendMessage, null, null);
    }

    /**
     * This overload and the Throwable one share the same first two parameters. A call passing a
     * bare null as the third argument matches both and does not compile unless the null is cast to
     * Intent or Throwable.
     */
    public static GamebaseException newError(@NonNull final String className, final int errorCode, @Nullable final Intent intent) {
        return newErrorWithAppendMessage(className, errorCode, null, intent, null);
    }

    /**
     * Adds both detail text and the Intent's extras; the cause stays null.
     */
    public static GamebaseException newErrorWithAppendMessage(@NonNull final String className, final int errorCode, @Nullable final String appendMessage, @Nullable final Intent intent) {
        return newErrorWithAppendMessage(className, errorCode, appendMessage, intent, null);
    }

    /**
     * Goes through the four-argument Throwable overload, which then supplies the null Intent, so
     * the cause reaches the exception constructor unchanged.
     */
    public static GamebaseException newError(@NonNull final String className, final int errorCode, @Nullable final Throwable cause) {
        return newErrorWithAppendMessage(className, errorCode, null, cause);
    }

    /**
     * The Intent slot is null here, so no extras are copied.
     */
    public static GamebaseException newErrorWithAppendMessage(@NonNull final String className, final int errorCode, @Nullable final String appendMessage, @Nullable final Throwable cause) {
        return newErrorWithAppendMessage(className, errorCode, appendMessage, null, cause);
    }

    /**
     * Order of work: look up the base text, add the detail text, construct the exception with the
     * cause, then copy the extras onto that same object. The exception is returned even when
     * copying the extras fails.
     */
    public static GamebaseException newErrorWithAppendMessage(@NonNull final String className,
                                                              final int errorCode,
                                                              @Nullable final String appendMessage,
                                                              @Nullable final Intent intent,
                                                              @Nullable final Throwable cause) {
        // A code without a case still yields text. For example, code 11 with appendMessage "x"
        // gives "Unknown error (x)".
        final String baseMessage = newErrorMessage(errorCode);
        // When TextUtil.isEmpty reports appendMessage empty, the base text is used unchanged.
        // Otherwise the detail is added in parentheses. For example, code 3 with "userId" gives
        // "Invalid parameter (userId)".
        final String errorMessage = TextUtil.isEmpty(appendMessage) ? baseMessage
                : baseMessage + " (" + appendMessage + ")";

        // The cause is handed to the constructor as given, so a null cause leaves the exception
        // without one.
        final GamebaseException error = new GamebaseException(className, errorCode, errorMessage, cause);

        // Extras are optional. A null Intent or an Intent without a Bundle returns the error with
        // no extras at all.
        if (intent != null) {
            // Each key of the Bundle is put once, because Bundle keys are unique. If an exception
            // is thrown partway through, the keys already copied stay on the error, and the rest
            // are skipped without any signal to the caller.
            try {
                final Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    for (final String key : bundle.keySet()) {
                        error.putExtra(key, bundle.get(key));
                    }
                }
            } catch (final Exception e) {
                // Ignore since it's an optional parameter.
            }
        }

        return error;
    }

    /**
     * Pure lookup with no side effects. errorMessage is final, so each case must assign it exactly
     * once and then break. A case that fell through into the next assignment would assign it twice
     * and fail to compile.
     */
    public static String newErrorMessage(final int errorCode) {
        final String errorMessage;

        switch (errorCode) {
            case NOT_INITIALIZED:
                errorMessage = "The Gamebase SDK must be initialized";
                break;

            case NOT_LOGGED_IN:
                errorMessage = "Call this API after log in";
                break;

            case INVALID_PARAMETER:
                errorMessage = "Invalid parameter";
                break;

            case INVALID_JSON_FORMAT:
                errorMessage = "Invalid JSON format";
                break;

            case USER_PERMISSION:
                errorMessage = "Permission error";
                break;

            case INVALID_MEMBER:
                errorMessage = "This user is invalid";
                break;

            case BANNED_MEMBER:
                errorMessage = "This user is banned";
                break;

            case NOT_SUPPORTED:
                errorMessage = "Not supported";
                break;

            case LAUNCHING_SERVER_ERROR:
                errorMessage = "Launching server error";
                break;

            case LAUNCHING_NOT_EXIST_CLIENT_ID:
                errorMessage = "The client ID does not exist.";
                break;

            case LAUNCHING_UNREGISTERED_APP:
                errorMessage = "This app is not registered.";
                break;

            case LAUNCHING_UNREGISTERED_CLIENT:
                errorMessage = "This client is not registered.";
                break;

            // This "User cancel" text differs from "User canceled purchase", which is used for the
            // purchase cancel code.
            case AUTH_USER_CANCELED:
                errorMessage = "User cancel";
                break;

            case AUTH_NOT_SUPPORTED_PROVIDER:
                errorMessage = "Not supported provider";
                break;

            case AUTH_NOT_EXIST_MEMBER:
                errorMessage = "Not exist member";
                break;

            case AUTH_EXTERNAL_LIBRARY_INITIALIZATION_ERROR:
                errorMessage = "Failed to initialize external library.";
                break;

            // The same "External library error" text is also used for the purchase and push
            // external library codes, so callers must check the code, not the text.
            case AUTH_EXTERNAL_LIBRARY_ERROR:
                errorMessage = "External library error";
                break;

            case AUTH_ALREADY_IN_PROGRESS_ERROR:
                errorMessage = "Previous authentication process is not finished yet.";
                break;

            case AUTH_INVALID_GAMEBASE_TOKEN:
                errorMessage = "You have been logged out because your Gamebase Access Token is not valid. Please try logging in again.";
                break;

            // AUTH_NOT_PLAYABLE has text but is never returned by newClientErrorCode.
            case AUTH_NOT_PLAYABLE:
                errorMessage = "Not playable";
                break;

            case AUTH_UNKNOWN_ERROR:
                errorMessage = "Auth unknown error";
                break;

            // Identical text to AUTH_IDP_LOGIN_FAILED below.
            case AUTH_TOKEN_LOGIN_FAILED:
                errorMessage = "Login failed";
                break;

            case AUTH_TOKEN_LOGIN_INVALID_TOKEN_INFO:
                errorMessage = "Invalid token info";
                break;

            case AUTH_TOKEN_LOGIN_INVALID_LAST_LOGGED_IN_IDP:
                errorMessage = "Invalid last logged in provider";
                break;

            case AUTH_IDP_LOGIN_FAILED:
                errorMessage = "Login failed";
                break;

            case AUTH_IDP_LOGIN_INVALID_IDP_INFO:
                errorMessage = "Invalid IDP information";
                break;

            case AUTH_ADD_MAPPING_FAILED:
                errorMessage = "Mapping failed";
                break;

            case AUTH_ADD_MAPPING_ALREADY_MAPPED_TO_OTHER_MEMBER:
                errorMessage = "Already mapped to other member";
                break;

            case AUTH_ADD_MAPPING_ALREADY_HAS_SAME_IDP:
                errorMessage = "Already has same IDP";
                break;

            // Same text as AUTH_IDP_LOGIN_INVALID_IDP_INFO above.
            case AUTH_ADD_MAPPING_INVALID_IDP_INFO:
                errorMessage = "Invalid IDP information";
                break;

            case AUTH_ADD_MAPPING_CANNOT_ADD_GUEST_IDP:
                errorMessage = "Mapping with guest IdP is unavailable";
                break;

            case AUTH_ADD_MAPPING_FORCIBLY_NOT_EXIST_KEY:
                errorMessage = "The forcingMappingKey does not exist.";
                break;

            case AUTH_ADD_MAPPING_FORCIBLY_ALREADY_USED_KEY:
                errorMessage = "This forcingMappingKey was already used.";
                break;

            case AUTH_ADD_MAPPING_FORCIBLY_EXPIRED_KEY:
                errorMessage = "This forcingMappingKey has expired.";
                break;

            case AUTH_ADD_MAPPING_FORCIBLY_DIFFERENT_IDP:
                errorMessage = "Failed as trying to mapping with different idP.";
                break;

            case AUTH_ADD_MAPPING_FORCIBLY_DIFFERENT_AUTHKEY:
                errorMessage = "Failed as trying to mapping with different authKey(account).";
                break;

            case AUTH_REMOVE_MAPPING_FAILED:
                errorMessage = "Remove mapping failed";
                break;

            case AUTH_REMOVE_MAPPING_LAST_MAPPED_IDP:
                errorMessage = "Remove mapping failed because this provider is last mapped IDP";
                break;

            case AUTH_REMOVE_MAPPING_LOGGED_IN_IDP:
                errorMessage = "Currently logged-in provider can not be remove mapping";
                break;

            case AUTH_WITHDRAW_FAILED:
                errorMessage = "Withdraw failed";
                break;

            case AUTH_WITHDRAW_ALREADY_TEMPORARY_WITHDRAW:
                errorMessage = "You are already applying for withdrawal.";
                break;

            case AUTH_WITHDRAW_NOT_TEMPORARY_WITHDRAW:
                errorMessage = "You have never asked withdraw.";
                break;

            case AUTH_TRANSFERACCOUNT_EXPIRED:
                errorMessage = "The transfer account has expired.";
                break;

            case AUTH_TRANSFERACCOUNT_BLOCK:
                errorMessage = "The transfer account has been blocked due to multiple trials of invalid id and password.";
                break;

            case AUTH_TRANSFERACCOUNT_INVALID_ID:
                errorMessage = "Invalid ID";
                break;

            case AUTH_TRANSFERACCOUNT_INVALID_PASSWORD:
                errorMessage = "Invalid Password";
                break;

            case AUTH_TRANSFERACCOUNT_CONSOLE_NO_CONDITION:
                errorMessage = "The transfer account configuration is not set in TOAST console.";
                break;

            case AUTH_TRANSFERACCOUNT_NOT_EXIST:
                errorMessage = "There does not exist issued transfer account. Please issue it first.";
                break;

            case AUTH_TRANSFERACCOUNT_ALREADY_EXIST_ID:
                errorMessage = "Transfer Account already exists.";
                break;

            case AUTH_TRANSFERACCOUNT_ALREADY_USED:
                errorMessage = "This transfer account was already used.";
                break;

            case AUTH_LOGOUT_FAILED:
                errorMessage = "Logout failed";
                break;

            case PURCHASE_NOT_INITIALIZED:
                errorMessage = "Purchase not initialized";
                break;

            case PURCHASE_USER_CANCELED:
                errorMessage = "User canceled purchase";
                break;

            case PURCHASE_NOT_FINISHED_PREVIOUS_PURCHASING:
                errorMessage = "Not finished previous purchasing yet";
                break;

            // The constant is deprecated, but this case stays, so building an error from it still
            // gives readable text.
            case PURCHASE_NOT_ENOUGH_CASH:
                errorMessage = "Not enough cash";
                break;

            case PURCHASE_INACTIVE_PRODUCT_ID:
                errorMessage = "GamebaseProductID is not activated.";
                break;

            case PURCHASE_NOT_EXIST_PRODUCT_ID:
                errorMessage = "GamebaseProductID is not exist.";
                break;

            case PURCHASE_LIMIT_EXCEEDED:
                errorMessage = "Purchase limit exceeded.";
                break;

            case PURCHASE_NOT_SUPPORTED_MARKET:
                errorMessage = "Store code is invalid";
                break;

            case PURCHASE_UNKNOWN_ERROR:
                errorMessage = "Purchase unknown error";
                break;

            // Identical wording to the auth and push external library cases.
            case PURCHASE_EXTERNAL_LIBRARY_ERROR:
                errorMessage = "External library error";
                break;

            case PUSH_ALREADY_IN_PROGRESS_ERROR:
                errorMessage = "Push API is already in progress";
                break;

            case PUSH_EXTERNAL_LIBRARY_ERROR:
                errorMessage = "External library error";
                break;

            case PUSH_UNKNOWN_ERROR:
                errorMessage = "Push unknown error";
                break;

            case UI_IMAGE_NOTICE_TIMEOUT:
                errorMessage = "Timeout occurred while displaying image notices.";
                break;

            case UI_CONTACT_FAIL_INVALID_URL:
                errorMessage = "Service center URL generation failed.";
                break;
            case UI_CONTACT_FAIL_ISSUE_SHORT_TERM_TICKET:
                errorMessage = "Failed to create ShortTermTicket.";
                break;
            case UI_CONTACT_FAIL_ANDROID_DUPLICATED_VIEW:
                errorMessage = "Service center is already open.";
                break;

            case UI_TERMS_NOT_EXIST_IN_CONSOLE:
                errorMessage = "The terms and conditions information is not registered on the console.";
                break;
            case UI_TERMS_NOT_EXIST_FOR_DEVICE_COUNTRY:
                errorMessage = "The terms and conditions information corresponding to the device country code is not registered on the console.";
                break;
            case UI_TERMS_UNREGISTERED_SEQ:
                errorMessage = "The unregistered terms Seq value.";
                break;
            case UI_TERMS_ALREADY_IN_PROGRESS_ERROR:
                errorMessage = "Terms API is already in progress";
                break;
            case UI_TERMS_ANDROID_DUPLICATED_VIEW:
                errorMessage = "The terms and conditions web view is already open.";
                break;

            case UI_UNKNOWN_ERROR:
                errorMessage = "UI unknown error";
                break;

            case WEBVIEW_INVALID_URL:
                errorMessage = "The url is invalid. Please check it first.";
                break;

            case WEBVIEW_TIMEOUT:
                errorMessage = "Timeout occurred while displaying web view.";
                break;

            case WEBVIEW_HTTP_ERROR:
                errorMessage = "Display of the webview failed due to an HTTP error.";
                break;

            case WEBVIEW_OPENED_NEW_BROWSER_BEFORE_CLOSE:
                errorMessage = "A new webview is opened before closing the browser type webview.";
                break;

            case WEBVIEW_UNKNOWN_ERROR:
                errorMessage = "Web view unknown error.";
                break;

            // Same text whichever of the twelve mapped server status codes produced the code.
            case SERVER_INTERNAL_ERROR:
                errorMessage = "Gamebase Server internal error";
                break;

            case SERVER_REMOTE_SYSTEM_ERROR:
                errorMessage = "Gamebase Server remote system error";
                break;

            case SERVER_UNKNOWN_ERROR:
                errorMessage = "Gamebase Server unknown error";
                break;

            case SOCKET_RESPONSE_TIMEOUT:
                errorMessage = "Socket response timeout";
                break;

            case SOCKET_ERROR:
                errorMessage = "Socket error";
                break;

            case SOCKET_UNKNOWN_ERROR:
                errorMessage = "Socket unknown error";
                break;

            // Logger text cases appear last, but their position in the switch has no effect on
            // matching.
            case LOGGER_NOT_INITIALIZED:
                errorMessage = "Logger not initialized.";
                break;

            case LOGGER_EXTERNAL_LIBRARY_ERROR:
                errorMessage = "Logger external library error";
                break;

            case LOGGER_UNKNOWN_ERROR:
                errorMessage = "Logger unknown error";
                break;

            // Reached by every code without its own case, including SUCCESS (0), so
            // newErrorMessage(0) returns "Unknown error".
            default:
                errorMessage = "Unknown error";
                break;
        }

        return errorMessage;
    }

    /**
     * Maps a server error code to a GamebaseError code.
     *
     * @param statusCode   :    server error code
     * @param apiName      :    name of the calling API, used where the mapping depends on it.
     * @return code        :    GamebaseError code
     */
    public static int newClientErrorCode(final int statusCode,
                                         @NonNull String apiName) {
        // ret is assigned on every branch, including default, so the method always returns one of
        // the constants above.
        int ret;

        // Only the listed status codes are recognised. Any other value, positive ones included,
        // falls to the default and gives 8999. Several status codes can map to one result, so the
        // original status code cannot be recovered from the return value.
        switch (statusCode) {
            // These thirteen status codes all map to INVALID_PARAMETER (3).
            case -4000001:
            case -4000002:
            case -4000003:
            case -4000004:
            case -4000005:
            case -4000006:
            case -4000202:
            case -4000401:
            case -4010001:
            case -4010002:
            case -4010004:
            case -4010202:
            case -4040201:
                ret = GamebaseError.INVALID_PARAMETER;
                break;


            // Two status codes map to INVALID_JSON_FORMAT (4).
            case -4150101:
            case -4000201:
                ret = GamebaseError.INVALID_JSON_FORMAT;
                break;

            // Three status codes map to BANNED_MEMBER (7).
            case -4010205:
            case -4000406:
            case -4000405:
                ret = GamebaseError.BANNED_MEMBER;
                break;

            // Three status codes map to INVALID_MEMBER (6).
            case -4010204:
            case -4000403:
            case -4000402:
                ret = GamebaseError.INVALID_MEMBER;
                break;

            // Twelve status codes map to SERVER_INTERNAL_ERROR (8001).
            case -5000101:
            case -5000202:
            case -5110920:
            case -5110201:
            case -5040202:
            case -5040201:
            case -5000001:
            case -4000924:
            case -4000923:
            case -4000922:
            case -4000921:
            case -4000920:
                ret = GamebaseError.SERVER_INTERNAL_ERROR;
                break;
            case -5000002:
                ret = GamebaseError.SERVER_REMOTE_SYSTEM_ERROR;
                break;
            case -4000927:
                ret = GamebaseError.AUTH_TRANSFERACCOUNT_INVALID_PASSWORD;
                break;
            case -4000925:
                ret = GamebaseError.AUTH_TRANSFERACCOUNT_ALREADY_EXIST_ID;
                break;
            case -4000901:
                ret = GamebaseError.AUTH_TRANSFERACCOUNT_BLOCK;
                break;
            case -4100403:
                ret = GamebaseError.AUTH_TRANSFERACCOUNT_EXPIRED;
                break;
            case -4100402:
                ret = GamebaseError.AUTH_TRANSFERACCOUNT_ALREADY_USED;
                break;
            case -4040920:
                ret = GamebaseError.AUTH_TRANSFERACCOUNT_INVALID_ID;
                break;
            case -4040901:
                ret = GamebaseError.AUTH_TRANSFERACCOUNT_CONSOLE_NO_CONDITION;
                break;
            case -4040403:
                ret = GamebaseError.AUTH_TRANSFERACCOUNT_NOT_EXIST;
                break;
            case -4040401:
                ret = GamebaseError.AUTH_NOT_EXIST_MEMBER;
                break;
            // Maps to SAME_REQUESTOR (8). newErrorMessage has no case for 8, so its text is
            // "Unknown error".
            case -4000409:
                ret = GamebaseError.SAME_REQUESTOR;
                break;
            // The space after the minus sign changes nothing: "- 4000404" is the same constant as
            // -4000404. The result depends on apiName, compared with equalsIgnoreCase, so
            // "TOKENLOGIN" and "tokenLogin" both give AUTH_TOKEN_LOGIN_FAILED (3101).
            // Any name not listed gives AUTH_UNKNOWN_ERROR (3999).
            case - 4000404:
                // apiName is compared only in this branch and the next one. In every other case it
                // is ignored, so a null apiName throws here instead of falling to the default.
                if(apiName.equalsIgnoreCase("tokenLogin"))
                    ret = GamebaseError.AUTH_TOKEN_LOGIN_FAILED;
                else if(apiName.equalsIgnoreCase("idPLogin"))
                    ret = GamebaseError.AUTH_IDP_LOGIN_FAILED;
                else if(apiName.equalsIgnoreCase("addMapping"))
                    ret = GamebaseError.AUTH_ADD_MAPPING_FAILED;
                else if(apiName.equalsIgnoreCase("removeMapping"))
                    ret = GamebaseError.AUTH_REMOVE_MAPPING_FAILED;
                else if(apiName.equalsIgnoreCase("withdraw"))
                    ret = GamebaseError.AUTH_WITHDRAW_FAILED;
                else if(apiName.equalsIgnoreCase("logout"))
                    ret = GamebaseError.AUTH_LOGOUT_FAILED;
                else
                    ret = GamebaseError.AUTH_UNKNOWN_ERROR;
                break;
            // This status code also depends on apiName. For example, "tokenLogin" or "TOKENLOGIN"
            // gives AUTH_TOKEN_LOGIN_INVALID_TOKEN_INFO (3102), while "logout" gives
            // AUTH_INVALID_GAMEBASE_TOKEN (3011).
            case -4010203:
                if(apiName.equalsIgnoreCase("tokenLogin")) {
                    ret = GamebaseError.AUTH_TOKEN_LOGIN_INVALID_TOKEN_INFO;
                } else {
                    ret = GamebaseError.AUTH_INVALID_GAMEBASE_TOKEN;
                }break;
            // These two status codes give 3011 whatever apiName is, unlike the apiName-dependent
            // code above.
            case -4010101:
            case -4010003:
                ret = GamebaseError.AUTH_INVALID_GAMEBASE_TOKEN;
                break;
            // Both map to NOT_SUPPORTED (10).
            case -4040101:
            case -4040202:
                ret = GamebaseError.NOT_SUPPORTED;
                break;

            case -4001001:
                ret = GamebaseError.PURCHASE_INACTIVE_PRODUCT_ID;
                break;
            case -4041001:
                ret = GamebaseError.PURCHASE_NOT_EXIST_PRODUCT_ID;
                break;

            case -4060401:
                ret = GamebaseError.AUTH_REMOVE_MAPPING_LAST_MAPPED_IDP;
                break;
            case -4050201:
                ret = GamebaseError.AUTH_REMOVE_MAPPING_LOGGED_IN_IDP;
                break;
            case -4120405:
                ret = GamebaseError.AUTH_ADD_MAPPING_CANNOT_ADD_GUEST_IDP;
                break;
            // Maps to NOT_GUEST_OR_HAS_OTHERS (9), which newErrorMessage renders as "Unknown
            // error".
            case -4120404:
                ret = GamebaseError.NOT_GUEST_OR_HAS_OTHERS;
                break;
            case -4120402:
                ret = GamebaseError.AUTH_ADD_MAPPING_ALREADY_HAS_SAME_IDP;
                break;
            case -4120401:
                ret = GamebaseError.AUTH_ADD_MAPPING_ALREADY_MAPPED_TO_OTHER_MEMBER;
                break;
            case -4100405:
                ret = GamebaseError.AUTH_ADD_MAPPING_FORCIBLY_EXPIRED_KEY;
                break;
            case -4100404:
                ret = GamebaseError.AUTH_ADD_MAPPING_FORCIBLY_ALREADY_USED_KEY;
                break;
            case -4000411:
                ret = GamebaseError.AUTH_ADD_MAPPING_FORCIBLY_DIFFERENT_AUTHKEY;
                break;
            case -4000410:
                ret = GamebaseError.AUTH_ADD_MAPPING_FORCIBLY_DIFFERENT_IDP;
                break;
            case -4040404:
                ret = GamebaseError.AUTH_ADD_MAPPING_FORCIBLY_NOT_EXIST_KEY;
                break;
            case -4130404:
                ret = GamebaseError.AUTH_WITHDRAW_ALREADY_TEMPORARY_WITHDRAW;
                break;
            case -4130402:
                ret = GamebaseError.AUTH_WITHDRAW_NOT_TEMPORARY_WITHDRAW;                break;
            // Three terms-related status codes map to 6921, 6922 and 6923, one each.
            case -4001108:
                ret = GamebaseError.UI_TERMS_NOT_EXIST_IN_CONSOLE;
                break;
            case -4001110:
                ret = GamebaseError.UI_TERMS_NOT_EXIST_FOR_DEVICE_COUNTRY;
                break;
            case -4001106:
                ret = GamebaseError.UI_TERMS_UNREGISTERED_SEQ;
                break;
            case -4040302:
                ret = GamebaseError.LAUNCHING_UNREGISTERED_APP;
                break;
            case -4040303:
                ret = GamebaseError.LAUNCHING_UNREGISTERED_CLIENT;
                break;
            case -4040301:
                ret = GamebaseError.LAUNCHING_NOT_EXIST_CLIENT_ID;
                break;
            // Gives the same AUTH_WITHDRAW_FAILED code as the apiName-dependent branch with
            // "withdraw", but without checking the name.
            case -4100401:
                ret = GamebaseError.AUTH_WITHDRAW_FAILED;
                break;
            // The only status code that yields LAUNCHING_SERVER_ERROR (2001).
            case -5100201:
                ret = GamebaseError.LAUNCHING_SERVER_ERROR;
                break;
            // For example, a status code of 0 or -1 is not listed, so it returns
            // SERVER_UNKNOWN_ERROR (8999), whose text is "Gamebase Server unknown error".
            default:
                ret = GamebaseError.SERVER_UNKNOWN_ERROR;
                break;
        }

        return ret;
    }

}

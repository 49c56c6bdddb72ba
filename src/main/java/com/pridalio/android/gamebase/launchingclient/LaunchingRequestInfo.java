package com.pridalio.android.gamebase.launchingclient;

/**
 * @cond HIDDEN
 * @~english @brief Interface for receiving login information required for launching API call.
 * @~korean @brief 런칭 API 호출에 필요한 로그인 정보를 전달받기 위한 인터페이스.
 * @endcond
 */
public interface LaunchingRequestInfo {

    String getToken();

    String getMemberId();

    /**
     * LaunchingClient sends 0 here when no request info has been set.
     */
    long getTimestamp();
}

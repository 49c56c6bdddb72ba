/*
 * Builds launching status and launching info requests from the stored login information plus the
 * app id and server API version, sends them through TcgbClient, and turns each reply into a single
 * callback of (result, exception). The login data is read when a request is built, so
 * setRequestInfo only affects requests made after it. Both handlers are static and share one
 * pattern: a transport exception passes through with a null result, a successful response is
 * parsed from its JSON, and an unsuccessful one is converted to a GamebaseException with a null
 * result.
 */
package com.pridalio.android.gamebase.launchingclient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.GamebaseDataCallback;
import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.TcgbClient;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.Preconditions;
import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.launching.data.LaunchingStatus;
import com.pridalio.android.gamebase.launchingclient.request.LaunchingInfoRequest;
import com.pridalio.android.gamebase.launchingclient.request.LaunchingStatusRequest;
import com.pridalio.android.gamebase.network.ServerResponseListener;
import com.pridalio.android.gamebase.protocol.GamebaseProtocolRequest;
import com.pridalio.android.gamebase.protocol.ProtocolResponse;

/**
 * @cond HIDDEN
 * @~english @brief LaunchingClient.
 * @~korean @brief 런칭 클라이언트.
 * @endcond
 */
public final class LaunchingClient {

    /**
     * Stays null until setRequestInfo is called. The member id, timestamp and token below fall
     * back to null, 0 and null in that case.
     */
    private LaunchingRequestInfo requestInfo;

    /**
     * @cond HIDDEN
     * @~english @brief Set the login information required for the launching API call.
     * @~korean @brief 런칭 API 호출에 필요한 로그인 정보를 설정한다.
     * @endcond
     */
    public void setRequestInfo(@NonNull LaunchingRequestInfo requestInfo) {
        // Replaces any earlier info; requests already sent keep the member id, timestamp and token
        // they were built with.
        this.requestInfo = requestInfo;
    }

    /**
     * Get the status of the platform.
     */
    public void requestLaunchingStatus(@Nullable final GamebaseDataCallback<LaunchingStatus> callback) {
        // The callback may be null; the handler then still parses and logs the reply but notifies
        // no one.
        Logger.d(TAG, "requestGetLaunchingStatus()");

        // Responded once enqueued
        ServerResponseListener listener = (request, response, exception) -> handleLaunchingStatusResponse(callback, request, response, exception);

        // Request enqueue
        final String memberId = requestInfo != null ? requestInfo.getMemberId() : null;
        final long timestamp = requestInfo != null ? requestInfo.getTimestamp() : 0L;

        // The status request takes the same five values, in the same order, as the info request
        // below; only the request class and the response handler differ.
        LaunchingStatusRequest request = new LaunchingStatusRequest(
                memberId, timestamp,
                GamebaseSystemInfo.getInstance().getServerApiVersion(),
                GamebaseSystemInfo.getInstance().getAppId(),
                requestInfo != null ? requestInfo.getToken() : null
        );

        // This method returns nothing; the outcome reaches the caller only through the listener,
        // which forwards to handleLaunchingStatusResponse.
        TcgbClient.getInstance().sendRequest(request, listener);
    }

    /**
     * Get full launching information.
     */
    public void requestLaunchingInfo(@Nullable final GamebaseDataCallback<LaunchingInfo> callback) {
        Logger.d(TAG, "requestGetLaunching()");

        // Responded once enqueued
        ServerResponseListener listener = (request, response, exception) -> handleLaunchingInfoResponse(callback, request, response, exception);

        // Request enqueue
        final String memberId = requestInfo != null ? requestInfo.getMemberId() : null;
        final long timestamp = requestInfo != null ? requestInfo.getTimestamp() : 0L;

        LaunchingInfoRequest request = new LaunchingInfoRequest(
                memberId, timestamp,
                GamebaseSystemInfo.getInstance().getServerApiVersion(),
                GamebaseSystemInfo.getInstance().getAppId(),
                requestInfo != null ? requestInfo.getToken() : null
        );

        TcgbClient.getInstance().sendRequest(request, listener);
    }

    /**
     * Delivers either a LaunchingStatus or an exception; result stays null unless there was no
     * transport exception and the response reports success.
     */
    private static void handleLaunchingStatusResponse(GamebaseDataCallback dataCallback, GamebaseProtocolRequest request, ProtocolResponse response, GamebaseException exception) {
        LaunchingStatus result = null;

        if (exception == null) {
            Preconditions.checkNotNull(response, "response");
            if (response.isSuccess()) {
                // SUCCESS
                Logger.v(TAG, "Request getLaunchingStatus successful.");
                // Parse the LaunchingInfo and take its status
                LaunchingInfo info = ValueObject.fromJson(response.toJsonString(), LaunchingInfo.class);
                // The status reply is parsed as a full LaunchingInfo and only its status is
                // returned, so both endpoints are read with the same model class.
                result = info.getStatus();
            } else {
                // FAIL
                // Convert to GamebaseException
                String errorMessage = "Request getLaunchingStatus failed (" + response.toJsonString() + ")";
                Logger.v(TAG, errorMessage);
                // The failed response is converted using CLASS_NAME and the API name
                // getLaunchingStatus, and this exception replaces the null one, so the callback
                // receives (null, exception).
                exception = response.toGamebaseException(CLASS_NAME, "getLaunchingStatus");
            }
        }

        //Callback
        if (dataCallback != null) {
            // Reached for all three outcomes; with a null callback the result is simply dropped
            // after logging.
            dataCallback.onCallback(result, exception);
        }
    }

    /**
     * Gives the same outcomes as the status handler but uses an early return: a transport
     * exception goes to the callback as (null, exception) without the response being read at all.
     */
    private static void handleLaunchingInfoResponse(GamebaseDataCallback dataCallback, GamebaseProtocolRequest request, ProtocolResponse response, GamebaseException exception) {
        LaunchingInfo result = null;

        // If there is exception, response failed
        if (exception != null) {
            if (dataCallback != null) {
                dataCallback.onCallback(null, exception);
            }
            return;
        }

        Preconditions.checkNotNull(response, "response");

        if (response.isSuccess()) {
            // SUCCESS
            Logger.v(TAG, "Request getLaunching successful.");
            // On success the whole response JSON becomes the LaunchingInfo handed back, not just
            // one field of it.
            result = ValueObject.fromJson(response.toJsonString(), LaunchingInfo.class);
        } else {
            // FAIL
            String errorMessage = "Request getLaunching failed (" + response.toJsonString() + ")";
            Logger.v(TAG, errorMessage);
            // A failure yields (null, exception), with getLaunching as the API name recorded in
            // the exception.
            exception = response.toGamebaseException(CLASS_NAME, "getLaunching");
        }

        // Callback
        if (dataCallback != null) {
            dataCallback.onCallback(result, exception);
        }
    }

    private static final String TAG = "LaunchingClient";
    /**
     * Passed as the source class name to each GamebaseException built from a failed response in
     * both handlers.
     */
    private static final String CLASS_NAME = "com.pridalio.android.gamebase.launching.LaunchingClient";
}

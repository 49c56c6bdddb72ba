/*
 * Adapts the transport's three-argument ServerResponseListener to a pair of success and failure
 * consumers. send builds the request, wraps the consumers in a new listener and hands both to
 * TcgbClient. The transport later calls onResponse, which checks in order the exception, a missing
 * response, a failed answer and then parsing. Each onResponse call reaches exactly one consumer,
 * once, on whatever thread invoked it.
 */
package com.pridalio.android.gamebase.auth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.TcgbClient;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.network.ServerResponseListener;
import com.pridalio.android.gamebase.protocol.GamebaseProtocolRequest;
import com.pridalio.android.gamebase.protocol.ProtocolResponse;

import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * The one way the auth clients read an answer of the gateway: a transport error is passed on as
 * it is, a failed answer becomes AuthErrorManager's error (its body members, such as "ban" or
 * "forcingMappingTicket", end up as extras), and a successful one is parsed whole into the
 * expected type (null type: nothing to parse).
 */
public final class AuthResponseListener<T> implements ServerResponseListener {

    private final String domain;
    @Nullable
    private final Class<T> type;
    private final Consumer<T> onSuccess;
    private final Consumer<GamebaseException> onFailure;

    private AuthResponseListener(@NonNull String domain, @Nullable Class<T> type,
                                 @NonNull Consumer<T> onSuccess, @NonNull Consumer<GamebaseException> onFailure) {
        this.domain = domain;
        this.type = type;
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
    }

    /**
     * Builds the request and sends it; a request refused by its own parameter checks fails with
     * INVALID_PARAMETER instead of throwing, so the caller's listener always hears once.
     */
    public static <T> void send(@NonNull TcgbClient tcgbClient, @NonNull String domain,
                                @NonNull Supplier<GamebaseProtocolRequest> requestFactory,
                                @Nullable Class<T> type, @NonNull Consumer<T> onSuccess,
                                @NonNull Consumer<GamebaseException> onFailure) {
        GamebaseProtocolRequest request;
        try {
            request = requestFactory.get();
        } catch (IllegalArgumentException e) {
            onFailure.accept(GamebaseError.newError(domain, GamebaseError.INVALID_PARAMETER, e));
            return;
        }

        // A listener is built for each request, so its domain, type and consumers belong to this
        // call alone.
        tcgbClient.sendRequest(request, new AuthResponseListener<>(domain, type, onSuccess, onFailure));
    }

    @Override
    public void onResponse(@NonNull GamebaseProtocolRequest request, @Nullable ProtocolResponse response,
                           @Nullable GamebaseException exception) {
        // A transport error, such as TcgbClient's timeout, reaches onFailure unchanged, keeping
        // its own domain rather than this listener's.
        if (exception != null) {
            onFailure.accept(exception);
            return;
        }

        // No exception and no response becomes SERVER_UNKNOWN_ERROR in this listener's domain,
        // with "No response to " plus the API id.
        if (response == null) {
            onFailure.accept(GamebaseError.newErrorWithAppendMessage(domain, GamebaseError.SERVER_UNKNOWN_ERROR,
                    "No response to " + request.getApiId()));
            return;
        }

        if (!response.isSuccess()) {
            String message = response.getErrorMessage();
            // With no message in the answer, the code takes its place: error code 7 with no
            // message gives "resultCode 7".
            if (message == null) {
                message = "resultCode " + response.getErrorCode();
            }
            onFailure.accept(AuthErrorManager.createError(domain, message, response));
            return;
        }

        T value = null;
        if (type != null) {
            try {
                value = ValueObject.fromJson(response.toJsonString(), type);
            } catch (Exception e) {
                onFailure.accept(GamebaseError.newError(domain, GamebaseError.INVALID_JSON_FORMAT, e));
                return;
            }
        }
        onSuccess.accept(value);
    }
}

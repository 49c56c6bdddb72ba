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

import java.util.function.Supplier;

/**
 * The one way the auth clients read an answer of the gateway: a transport error is passed on as
 * it is, a failed answer becomes AuthErrorManager's error (its body members, such as "ban" or
 * "forcingMappingTicket", end up as extras), and a successful one is parsed whole into the
 * expected type (null type: nothing to parse).
 */
public final class AuthResponseListener<T> implements ServerResponseListener {

    public interface Outcome<T> {
        void onSuccess(@Nullable T value);

        void onFailure(@NonNull GamebaseException exception);
    }

    private final String domain;
    @Nullable
    private final Class<T> type;
    private final Outcome<T> outcome;

    public AuthResponseListener(@NonNull String domain, @Nullable Class<T> type, @NonNull Outcome<T> outcome) {
        this.domain = domain;
        this.type = type;
        this.outcome = outcome;
    }

    /**
     * Builds the request and sends it; a request refused by its own parameter checks fails with
     * INVALID_PARAMETER instead of throwing, so the caller's listener always hears once.
     */
    public static <T> void send(@NonNull TcgbClient tcgbClient, @NonNull String domain,
                                @NonNull Supplier<GamebaseProtocolRequest> requestFactory,
                                @Nullable Class<T> type, @NonNull Outcome<T> outcome) {
        GamebaseProtocolRequest request;
        try {
            request = requestFactory.get();
        } catch (IllegalArgumentException e) {
            outcome.onFailure(GamebaseError.newError(domain, GamebaseError.INVALID_PARAMETER, e));
            return;
        }

        tcgbClient.sendRequest(request, new AuthResponseListener<>(domain, type, outcome));
    }

    @Override
    public void onResponse(@NonNull GamebaseProtocolRequest request, @Nullable ProtocolResponse response,
                           @Nullable GamebaseException exception) {
        if (exception != null) {
            outcome.onFailure(exception);
            return;
        }

        if (response == null) {
            outcome.onFailure(GamebaseError.newErrorWithAppendMessage(domain, GamebaseError.SERVER_UNKNOWN_ERROR,
                    "No response to " + request.getApiId()));
            return;
        }

        if (!response.isSuccess()) {
            String message = response.getErrorMessage();
            if (message == null) {
                message = "resultCode " + response.getErrorCode();
            }
            outcome.onFailure(AuthErrorManager.createError(domain, message, response));
            return;
        }

        T value = null;
        if (type != null) {
            try {
                value = ValueObject.fromJson(response.toJsonString(), type);
            } catch (Exception e) {
                outcome.onFailure(GamebaseError.newError(domain, GamebaseError.INVALID_JSON_FORMAT, e));
                return;
            }
        }
        outcome.onSuccess(value);
    }
}

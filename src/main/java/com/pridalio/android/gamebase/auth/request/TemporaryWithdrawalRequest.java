package com.pridalio.android.gamebase.auth.request;

import androidx.annotation.NonNull;

public final class TemporaryWithdrawalRequest extends GatewayRequest {

    /**
     * No precondition checks here. userId and accessToken are forwarded as given, including null
     * or empty values. apiId is temporaryWithdrawal, or cancelTemporaryWithdrawal for the cancel.
     */
    public TemporaryWithdrawalRequest(@NonNull String apiId,
            @NonNull String userId, @NonNull String accessToken, @NonNull String apiVersion, @NonNull String appId) {
        super(apiId, accessToken, apiVersion, appId);
        addParameter("userId", userId);
    }

}

/*
 * Builds the issueTransferAccount gateway call for a user. It sends userId as its only parameter
 * after checking it is non-empty; accessToken goes to the base unchecked.
 */
package com.pridalio.android.gamebase.auth.request;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.Preconditions;

public final class IssueTransferAccountRequest extends GatewayRequest {

    public IssueTransferAccountRequest(
            @NonNull String userId, @NonNull String accessToken,
            @NonNull String apiVersion, @NonNull String appId) {
        super("issueTransferAccount", accessToken, apiVersion, appId);

        Preconditions.checkNotNullOrEmpty(userId, "userId");

        addParameter("userId", userId);
    }

}

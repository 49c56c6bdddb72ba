/*
 * Builds the renewTransferAccount gateway call. userId is sent as a parameter, the renewal mode
 * and target as enum name strings, and the new credentials as an account payload.
 */
package com.pridalio.android.gamebase.auth.request;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.auth.transfer.data.RenewalModeType;
import com.pridalio.android.gamebase.auth.transfer.data.RenewalTargetType;
import com.pridalio.android.gamebase.base.Preconditions;

import java.util.HashMap;
import java.util.Map;

public final class RenewTransferAccountRequest extends GatewayRequest {

    public RenewTransferAccountRequest(String userId, String accessToken, RenewalModeType renewalModeType, RenewalTargetType renewalTargetType,
                                       String accountId, String accountPassword,
                                       @NonNull String apiVersion, @NonNull String appId) {
        super("renewTransferAccount", accessToken, apiVersion, appId);

        Preconditions.checkNotNullOrEmpty(userId, "userId");

        addParameter("userId", userId);
        addPayload("renewalModeType", renewalModeType.name());
        addPayload("renewalTargetType", renewalTargetType.name());

        // Both the id and password keys are always present; a null or empty input becomes a null
        // value. Example: accountId empty and accountPassword pw yields id=null, password=pw.
        Map<String, String> account = new HashMap<>();
        account.put("id", accountId != null && !accountId.isEmpty() ? accountId : null);
        account.put("password", accountPassword != null && !accountPassword.isEmpty() ? accountPassword : null);
        addPayload("account", account);
    }

}

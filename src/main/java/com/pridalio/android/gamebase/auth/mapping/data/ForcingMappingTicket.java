/*
 * Parses the extra string stored under the forcingMappingTicket key of a GamebaseException into
 * this value class through fromJson.
 */
package com.pridalio.android.gamebase.auth.mapping.data;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.ValueObject;

public final class ForcingMappingTicket extends ValueObject {

    private ForcingMappingTicket() { }

    private static final String ERROR_EXTRAS_KEY = "forcingMappingTicket";

    private static String getErrorExtrasKey() {
        return ERROR_EXTRAS_KEY;
    }

    /**
     * Any exception raised while reading the extra or parsing it is swallowed and becomes a null
     * return, so callers must null-check the result.
     */
    public static ForcingMappingTicket from(@NonNull GamebaseException exception) {
        try {
            return fromJson(exception.getExtraString(getErrorExtrasKey()), ForcingMappingTicket.class);
        } catch (Exception e) {
            return null;
        }
    }

    public String accessToken;
    public long expirationDate;
    public String forcingMappingKey;
    public String idPCode;
    public String mappedUserId;
}

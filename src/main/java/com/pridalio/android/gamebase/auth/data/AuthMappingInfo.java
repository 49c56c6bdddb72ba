/*
 * Holds the IdP code and the member's user id for one mapping, read-only through its two getters.
 */
package com.pridalio.android.gamebase.auth.data;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * One IdP mapped to a member ("member.authList" entries of a login or mapping answer).
 */
public class AuthMappingInfo extends ValueObject {
    private String idPCode;

    private String userId;

    public String getIdPCode() {
        return idPCode;
    }

    public String getUserId() {
        return userId;
    }
}

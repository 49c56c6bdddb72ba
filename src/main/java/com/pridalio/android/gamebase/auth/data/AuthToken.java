/*
 * Login result that pairs a member record with a Gamebase token, both reachable only through
 * getters and the two setters. The member record holds the account data and its list of
 * identity-provider mappings. The two mapping helpers search or project that list and return null
 * instead of an empty result.
 */
package com.pridalio.android.gamebase.auth.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.ValueObject;

import java.util.ArrayList;
import java.util.List;

public class AuthToken extends ValueObject {

    /**
     * Plain holder filled outside these getters; the list, ban and withdrawal entries may be null
     * while the other fields keep their defaults (zero dates, null strings).
     */
    static private final class Member {

        String appId;

        long lastLoginDate;

        String userId;

        long regDate;

        String valid;

        @Nullable
        List<AuthMappingInfo> authList;

        @Nullable
        GraceBanInfo graceBan;

        @Nullable
        TemporaryWithdrawalInfo temporaryWithdrawal;
    }

    /**
     * Both fields start non-null, so every getter can read through them on a fresh object without
     * a null check.
     */
    @NonNull
    Member member = new Member();

    @NonNull
    AuthGamebaseToken token = new AuthGamebaseToken();

    public String getAccessToken() {
        return token.accessToken;
    }

    public String getAccessTokenSecret() {
        return token.accessTokenSecret;
    }

    public String getAppId() {
        return member.appId;
    }

    /**
     * Keeps list order and duplicates; a null or empty mapping list yields null rather than an
     * empty list, so callers must check for null.
     */
    public List<String> getAuthMappingInfoKeyList() {
        List<AuthMappingInfo> mappingList = member.authList;

        if (mappingList == null || mappingList.size() == 0) {
            return null;
        }

        List<String> idPCodes = new ArrayList<>();
        for (AuthMappingInfo mappingInfo : mappingList) {
            idPCodes.add(mappingInfo.getIdPCode());
        }
        return idPCodes;
    }

    @Nullable
    public List<AuthMappingInfo> getAuthMappingList() {
        return member.authList;
    }

    /**
     * Returns the user id of the first mapping whose code matches, ignoring case ("FACEBOOK"
     * matches "facebook"); idPCode must be non-null whenever the list has entries, because
     * equalsIgnoreCase is called on it.
     */
    public String getAuthMappingUserId(String idPCode) {
        List<AuthMappingInfo> mappingInfoList = member.authList;

        if (mappingInfoList == null || mappingInfoList.size() == 0) {
            return null;
        }

        for (AuthMappingInfo mappingInfo : mappingInfoList) {
            if (idPCode.equalsIgnoreCase(mappingInfo.getIdPCode())) {
                return mappingInfo.getUserId();
            }
        }

        return null;
    }

    @NonNull
    public AuthGamebaseToken getGamebaseToken() {
        return token;
    }

    @Nullable
    public GraceBanInfo getGraceBanInfo() {
        return member.graceBan;
    }

    public long getLastLoginDate() {
        return member.lastLoginDate;
    }

    public long getRegDate() {
        return member.regDate;
    }

    @Nullable
    public TemporaryWithdrawalInfo getTemporaryWithdrawalInfo() {
        return member.temporaryWithdrawal;
    }

    public String getUserId() {
        return member.userId;
    }

    public String getValid() {
        return member.valid;
    }

    /**
     * Stores the given reference as is, so later changes to that list show through
     * getAuthMappingList and both mapping helpers.
     */
    public void setAuthMappingList(List<AuthMappingInfo> list) {
        member.authList = list;
    }

    public void setGamebaseToken(@NonNull AuthGamebaseToken token) {
        this.token = token;
    }
}

/*
 * Stand-in for com.facebook.AccessToken of the Facebook Android SDK (an AAR that cannot be had
 * here). Tokens are made by the login stand-in (LoginManager) for the user it logs in; the
 * stand-in remembers every token it issued, so GraphRequest can tell a live token from a dead one.
 */
package com.facebook;

import androidx.annotation.Nullable;

import android.os.Handler;
import android.os.Looper;

import java.security.SecureRandom;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class AccessToken {
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Live tokens the stand-in issued, by token string; logOut and refresh retire them.
     */
    private static final Map<String, AccessToken> ISSUED = new ConcurrentHashMap<>();

    @Nullable
    private static volatile AccessToken currentAccessToken;

    private final String token;
    private final String applicationId;
    private final String userId;
    private final Set<String> permissions;

    /**
     * Unlike the SDK's constructor, this one takes only four arguments and checks none: null
     * permissions throw NullPointerException and an empty token, app ID or user ID is accepted,
     * where the SDK rejects those IDs and treats null permissions as none.
     */
    public AccessToken(String token, String applicationId, String userId, Collection<String> permissions) {
        this.token = token;
        this.applicationId = applicationId;
        this.userId = userId;
        this.permissions = Collections.unmodifiableSet(new HashSet<>(permissions));
    }

    /**
     * Makes and remembers a new token for a user, as the login dialog of the real SDK would.
     */
    public static AccessToken issue(String applicationId, String userId, Collection<String> permissions) {
        byte[] bytes = new byte[24];
        RANDOM.nextBytes(bytes);
        StringBuilder token = new StringBuilder("EAA");
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        AccessToken accessToken = new AccessToken(token.toString(), applicationId, userId, permissions);
        ISSUED.put(accessToken.token, accessToken);
        return accessToken;
    }

    static boolean isLive(@Nullable AccessToken accessToken) {
        return accessToken != null && ISSUED.get(accessToken.token) == accessToken;
    }

    /**
     * Not a member of the SDK: what Graph's debug_token tells a game server about a token string,
     * the live token the stand-in issued (its app and user), or null.
     */
    @Nullable
    public static AccessToken debugToken(@Nullable String token) {
        return token == null ? null : ISSUED.get(token);
    }

    @Nullable
    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    /**
     * Null logs the current token out: it is no longer accepted by GraphRequest.
     */
    public static void setCurrentAccessToken(@Nullable AccessToken accessToken) {
        AccessToken previous = currentAccessToken;
        if (previous != null && previous != accessToken) {
            ISSUED.remove(previous.token);
        }
        currentAccessToken = accessToken;
    }

    /**
     * Replaces the current token with a new one for the same user and permissions; fails when
     * there is no live current token. The answer arrives on the main looper, as in the real SDK.
     */
    public static void refreshCurrentAccessTokenAsync(@Nullable final AccessTokenRefreshCallback callback) {
        final AccessToken current = currentAccessToken;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!isLive(current)) {
                if (callback != null) {
                    callback.OnTokenRefreshFailed(new FacebookException("No valid access token to refresh"));
                }
                return;
            }

            AccessToken refreshed = issue(current.applicationId, current.userId, current.permissions);
            setCurrentAccessToken(refreshed);
            if (callback != null) {
                callback.OnTokenRefreshed(refreshed);
            }
        });
    }

    public String getToken() {
        return token;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    @Override
    public String toString() {
        // This stub always hides the token; the SDK prints it when access-token logging is turned
        // on.
        return "{AccessToken token:ACCESS_TOKEN_REMOVED permissions:" + permissions + "}";
    }

    public interface AccessTokenRefreshCallback {
        void OnTokenRefreshed(AccessToken accessToken);

        void OnTokenRefreshFailed(FacebookException exception);
    }
}

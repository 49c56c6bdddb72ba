/*
 * Logs in at the gateway either with a stored Gamebase token or with an IdP credential. Both
 * methods hand a request factory, DOMAIN and AuthToken as the body class to
 * AuthResponseListener.send. The token path also sorts each failure code into the two flags that
 * tell the caller what stored state to drop. The api version and app id given at construction go
 * into every request.
 */
package com.pridalio.android.gamebase.auth.login;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.TcgbClient;
import com.pridalio.android.gamebase.auth.AuthResponseListener;
import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.auth.request.IdPLoginRequest;
import com.pridalio.android.gamebase.auth.request.TokenLoginRequest;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration;
import com.pridalio.android.gamebase.base.auth.ProviderCredential;

import java.util.Map;

/**
 * Sends TokenLoginRequest and IdPLoginRequest; a successful answer's body is the AuthToken
 * ("member" and "token").
 */
public final class LoginClientImpl implements LoginClient {
    /**
     * Passed on every call to AuthResponseListener.send; both login paths share it.
     */
    private static final String DOMAIN = "com.pridalio.android.gamebase.auth.login.LoginClient";

    private final TcgbClient tcgbClient;
    private final String serverApiVersion;
    private final String appId;

    public LoginClientImpl(@NonNull TcgbClient tcgbClient, String serverApiVersion, String appId) {
        this.tcgbClient = tcgbClient;
        this.serverApiVersion = serverApiVersion;
        this.appId = appId;
    }

    /**
     * The stored token is no longer accepted when the server calls it invalid (3102 for
     * tokenLogin, 3011): the token is then cleared. Only 3102 says the token info itself is
     * wrong, so only then is the last provider reset as well. Transport errors and other
     * failures keep both, so a later retry can still use them.
     */
    @Override
    public void loginWithToken(@NonNull String providerName, @Nullable String gamebaseAccessToken, @NonNull String token,
                               @Nullable Map<String, Object> extraParams, @NonNull final LoginListener listener) {
        AuthResponseListener.send(tcgbClient, DOMAIN,
                () -> new TokenLoginRequest(providerName, gamebaseAccessToken, token, extraParams, serverApiVersion, appId),
                AuthToken.class, listener::onSuccess,
                exception -> {
                    int code = exception.getCode();
                    // Worked cases: AUTH_TOKEN_LOGIN_INVALID_TOKEN_INFO gives both flags true;
                    // AUTH_INVALID_GAMEBASE_TOKEN gives clear true and reset false; any other
                    // code, a transport error say, gives both false.
                    boolean invalidTokenInfo = code == GamebaseError.AUTH_TOKEN_LOGIN_INVALID_TOKEN_INFO;
                    boolean shouldClearAuthToken = invalidTokenInfo || code == GamebaseError.AUTH_INVALID_GAMEBASE_TOKEN;
                    // The AuthToken argument is always null here, so a caller must not read member
                    // data from a failed token login.
                    listener.onFailure(null, exception, shouldClearAuthToken, invalidTokenInfo);
                });
    }

    @Override
    public void loginWithCredential(@NonNull AuthProviderConfiguration configuration, @NonNull ProviderCredential credential,
                                    @NonNull final LoginWithCredentialListener listener) {
        // Failures pass the exception on unchanged, with a null AuthToken and no flags.
        AuthResponseListener.send(tcgbClient, DOMAIN,
                () -> new IdPLoginRequest(configuration, credential, serverApiVersion, appId),
                AuthToken.class, listener::onSuccess, exception -> listener.onFailure(null, exception));
    }
}

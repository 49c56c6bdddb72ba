/*
 * Request tokens, verifiers and access tokens live only in this object's maps, so they last until
 * it is shut down and no other instance knows them.
 */
package com.pridalio.android.stubs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import oauth.signpost.AbstractOAuthConsumer;
import oauth.signpost.OAuth;
import oauth.signpost.http.HttpParameters;
import oauth.signpost.http.HttpRequest;
import oauth.signpost.signature.HmacSha1MessageSigner;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for Twitter's OAuth 1.0a endpoints (oauth/request_token, oauth/authenticate,
 * oauth/access_token) and account/verify_credentials, on 127.0.0.1 only, state in memory. Every
 * signed request is checked with signpost's own rules (its parameter collection, signature base
 * string and HMAC-SHA1 signer) against the secrets of the app registered with registerApp and of
 * the tokens this server issued. The login page (authenticate) is answered for the user signed in
 * on it (signIn): a redirect to the app's callback with the verifier, or the PIN page for "oob".
 */
public final class TwitterServer {
    private static final SecureRandom RANDOM = new SecureRandom();

    /** A Twitter account. */
    public static final class User {
        public final long id;
        public final String screenName;

        User(long id, String screenName) {
            this.id = id;
            this.screenName = screenName;
        }
    }

    /** A token this server issued, with its secret, app, callback and (once authorized) user. */
    private static final class Token {
        final String consumerKey;
        final String secret = GameServer.newId();
        final String callback;
        volatile String verifier;
        volatile User user;

        Token(String consumerKey, String callback, User user) {
            this.consumerKey = consumerKey;
            this.callback = callback;
            this.user = user;
        }
    }

    private static final class NotAuthorized extends Exception {
    }

    private final MockWebServer server = new MockWebServer();
    private final Map<String, String> consumerSecrets = new ConcurrentHashMap<>();
    private final Map<String, Token> requestTokens = new ConcurrentHashMap<>();
    private final Map<String, Token> accessTokens = new ConcurrentHashMap<>();
    private final Set<String> usedNonces = ConcurrentHashMap.newKeySet();
    private volatile User signedInUser;

    public TwitterServer() {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    return answer(request);
                } catch (NotAuthorized e) {
                    return error(401, "Could not authenticate you.");
                } catch (Exception e) {
                    // Any other failure, such as a malformed request, comes back as 400 with the
                    // exception text as the message, which Twitter does not send.
                    return error(400, e.toString());
                }
            }
        });
    }

    public TwitterServer start() throws IOException {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        return this;
    }

    /** The address to put in the SDK's Twitter meta-data setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getPort();
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    /** Registers a Twitter app (the console's consumer key and secret). */
    public void registerApp(String consumerKey, String consumerSecret) {
        consumerSecrets.put(consumerKey, consumerSecret);
    }

    /** The person signed in on the login page from now on: a new account with that name. */
    public User signIn(String screenName) {
        signedInUser = new User(1_000_000_000L + (RANDOM.nextLong() & Long.MAX_VALUE) % 9_000_000_000L, screenName);
        return signedInUser;
    }

    /** What verify_credentials tells a game server about an access token pair: the user's id, or null. */
    public String userIdOf(String accessToken, String accessTokenSecret) {
        Token token = accessToken == null ? null : accessTokens.get(accessToken);
        return token != null && token.secret.equals(accessTokenSecret) ? String.valueOf(token.user.id) : null;
    }

    private MockResponse answer(RecordedRequest request) throws Exception {
        switch (request.getRequestUrl().encodedPath()) {
            case "/oauth/request_token": {
                HttpParameters params = verify(request, null);
                String callback = params.getFirst(OAuth.OAUTH_CALLBACK, true);
                if (callback == null) {
                    throw new NotAuthorized();
                }
                String tokenId = GameServer.newId();
                Token token = new Token(params.getFirst(OAuth.OAUTH_CONSUMER_KEY, true), callback, null);
                requestTokens.put(tokenId, token);
                return form(OAuth.OAUTH_TOKEN, tokenId, OAuth.OAUTH_TOKEN_SECRET, token.secret,
                        OAuth.OAUTH_CALLBACK_CONFIRMED, "true");
            }
            case "/oauth/authenticate": {
                String tokenId = request.getRequestUrl().queryParameter(OAuth.OAUTH_TOKEN);
                Token token = tokenId == null ? null : requestTokens.get(tokenId);
                if (token == null || signedInUser == null) {
                    throw new NotAuthorized();
                }
                // Grants the token to the signed-in user at once, whereas Twitter shows its
                // sign-in or authorize page first unless that user has already approved the app.
                token.user = signedInUser;
                token.verifier = GameServer.newId();
                if (OAuth.OUT_OF_BAND.equals(token.callback)) {
                    return new MockResponse().setHeader("Content-Type", "text/html")
                            .setBody("<div id=\"oauth_pin\"><p><kbd><code>" + token.verifier + "</code></kbd></p></div>");
                }
                return new MockResponse().setResponseCode(302).setHeader("Location", OAuth.addQueryParameters(
                        token.callback, OAuth.OAUTH_TOKEN, tokenId, OAuth.OAUTH_VERIFIER, token.verifier));
            }
            case "/oauth/access_token": {
                HttpParameters params = verify(request, requestTokens);
                String tokenId = params.getFirst(OAuth.OAUTH_TOKEN, true);
                Token requestToken = requestTokens.get(tokenId);
                if (requestToken.verifier == null || !requestToken.verifier.equals(params.getFirst(OAuth.OAUTH_VERIFIER, true))) {
                    throw new NotAuthorized();
                }
                requestTokens.remove(tokenId);
                String accessToken = requestToken.user.id + "-" + GameServer.newId();
                Token token = new Token(requestToken.consumerKey, null, requestToken.user);
                accessTokens.put(accessToken, token);
                return form(OAuth.OAUTH_TOKEN, accessToken, OAuth.OAUTH_TOKEN_SECRET, token.secret,
                        "user_id", String.valueOf(token.user.id), "screen_name", token.user.screenName);
            }
            case "/1.1/account/verify_credentials.json": {
                HttpParameters params = verify(request, accessTokens);
                User user = accessTokens.get(params.getFirst(OAuth.OAUTH_TOKEN, true)).user;
                // Only these four fields are sent, and name is the screen name, whereas Twitter
                // returns the full user object with a separate display name.
                JSONObject json = new JSONObject().put("id", user.id).put("id_str", String.valueOf(user.id))
                        .put("name", user.screenName).put("screen_name", user.screenName);
                if ("true".equals(request.getRequestUrl().queryParameter("include_email"))) {
                    // Every user gets a made-up address here, whereas Twitter includes email only
                    // when the app has that permission and the account has a confirmed address.
                    json.put("email", user.screenName + "@example.invalid");
                }
                return new MockResponse().setHeader("Content-Type", "application/json").setBody(json.toString());
            }
            default:
                // Twitter answers an unknown path with error code 34, but error() gives code 32 to
                // every status here.
                return error(404, "Sorry, that page does not exist");
        }
    }

    /**
     * Checks the request's OAuth signature as signpost makes it, with the consumer secret and the
     * secret of the token it names (no token for a request token request, else one of tokens,
     * issued to the same app); refuses a reused nonce. Returns the request's parameters.
     */
    private HttpParameters verify(RecordedRequest recorded, Map<String, Token> tokens) throws Exception {
        HttpRequest request = new RecordedHttpRequest(recorded);
        HttpParameters params = new Collector().collect(request);
        String consumerKey = params.getFirst(OAuth.OAUTH_CONSUMER_KEY, true);
        String consumerSecret = consumerKey == null ? null : consumerSecrets.get(consumerKey);
        String tokenId = params.getFirst(OAuth.OAUTH_TOKEN, true);
        Token token = tokens == null || tokenId == null ? null : tokens.get(tokenId);
        // The oauth_timestamp is never checked, unlike Twitter, which refuses a request whose
        // timestamp is too far from its clock; only a reused nonce is caught.
        if (consumerSecret == null || (tokens != null && (token == null || !token.consumerKey.equals(consumerKey)))
                || !"HMAC-SHA1".equals(params.getFirst(OAuth.OAUTH_SIGNATURE_METHOD, true))
                || !usedNonces.add(consumerKey + ":" + params.getFirst(OAuth.OAUTH_NONCE, true))) {
            throw new NotAuthorized();
        }
        HmacSha1MessageSigner signer = new HmacSha1MessageSigner();
        signer.setConsumerSecret(consumerSecret);
        signer.setTokenSecret(token == null ? null : token.secret);
        if (!signer.sign(request, params).equals(params.getFirst(OAuth.OAUTH_SIGNATURE, true))) {
            throw new NotAuthorized();
        }
        return params;
    }

    /** signpost's own collection of a request's parameters (header, query and form body). */
    private static final class Collector extends AbstractOAuthConsumer {
        Collector() {
            super(null, null);
        }

        HttpParameters collect(HttpRequest request) throws IOException {
            HttpParameters params = new HttpParameters();
            collectHeaderParameters(request, params);
            collectQueryParameters(request, params);
            collectBodyParameters(request, params);
            return params;
        }

        @Override
        protected HttpRequest wrap(Object request) {
            return (HttpRequest) request;
        }
    }

    /** A received request as signpost sees one, at the address the client used (its Host header). */
    private static final class RecordedHttpRequest implements HttpRequest {
        private final RecordedRequest request;

        RecordedHttpRequest(RecordedRequest request) {
            this.request = request;
        }

        @Override
        public String getMethod() {
            return request.getMethod();
        }

        @Override
        public String getRequestUrl() {
            return "http://" + request.getHeader("Host") + request.getPath();
        }

        @Override
        public void setRequestUrl(String url) {
            throw new UnsupportedOperationException("a received request is not changed");
        }

        @Override
        public void setHeader(String name, String value) {
            throw new UnsupportedOperationException("a received request is not changed");
        }

        @Override
        public String getHeader(String name) {
            return request.getHeader(name);
        }

        @Override
        public Map<String, String> getAllHeaders() {
            Map<String, String> headers = new HashMap<>();
            for (String name : request.getHeaders().names()) {
                headers.put(name, request.getHeader(name));
            }
            return headers;
        }

        @Override
        public InputStream getMessagePayload() {
            return new ByteArrayInputStream(request.getBody().clone().readByteArray());
        }

        @Override
        public String getContentType() {
            return request.getHeader("Content-Type");
        }

        @Override
        public Object unwrap() {
            return request;
        }
    }

    private static MockResponse form(String... keysAndValues) {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(OAuth.percentEncode(keysAndValues[i]))
                    .append('=').append(OAuth.percentEncode(keysAndValues[i + 1]));
        }
        return new MockResponse().setHeader("Content-Type", "application/x-www-form-urlencoded").setBody(body.toString());
    }

    private static MockResponse error(int status, String message) {
        try {
            return new MockResponse().setResponseCode(status).setHeader("Content-Type", "application/json")
                    .setBody(new JSONObject().put("errors", new JSONArray()
                            .put(new JSONObject().put("code", 32).put("message", message))).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}

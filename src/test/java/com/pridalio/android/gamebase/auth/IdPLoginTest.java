/*
 * Runs Robolectric login tests for Facebook and Twitter through Gamebase.login. setUp starts
 * support and a TwitterServer, points the SDK at that server through the TwitterUrl meta-data,
 * writes both providers' credentials into the launching data, and installs gateway verifiers that
 * turn a provider token into a provider user ID, or null to reject it, all before initialize.
 * Facebook tests approve or cancel the pending LoginManager login and pass its result back through
 * Gamebase.onActivityResult. The Twitter test drives the login page's WebViewClient by hand.
 * tearDown always logs out, then stops the Twitter server and support.
 */
package com.pridalio.android.gamebase.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.facebook.AccessToken;
import com.facebook.StandInUsers;
import com.facebook.login.LoginManager;
import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseTestSupport;
import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.auth.facebook.FacebookProfile;
import com.pridalio.android.gamebase.auth.twitter.R;
import com.pridalio.android.gamebase.auth.twitter.TwitterActivity;
import com.pridalio.android.gamebase.auth.twitter.TwitterAuthProfile;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.stubs.TwitterServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class IdPLoginTest {
    private final GamebaseTestSupport support = new GamebaseTestSupport();
    private final TwitterServer twitter = new TwitterServer();

    @Before
    public void setUp() throws Exception {
        support.start();
        // The key and secret registered here must match the clientId and clientSecret put into the
        // idP twitter entry below; the 3009 test re-registers with another secret to break that
        // match.
        twitter.start().registerApp("tw-key", "tw-secret");
        GamebaseTestSupport.setMetaData("com.pridalio.android.gamebase.TwitterUrl", twitter.url());
        JSONObject idP = support.launching.app(GamebaseTestSupport.APP_ID)
                .getJSONObject("launching").getJSONObject("app").getJSONObject("idP");
        idP.put("facebook", new JSONObject().put("clientId", "fb-app"));
        idP.put("twitter", new JSONObject().put("clientId", "tw-key").put("clientSecret", "tw-secret")
                .put("additional", new JSONObject().put("isUsingPinCode", false)));
        // Accepts a token only if it is a live issued token whose application ID equals the
        // clientId sent, e.g. a token for an app other than "fb-app" gives null; otherwise yields
        // the Facebook user ID.
        support.gateway.setIdPVerifier("facebook", info -> {
            AccessToken token = AccessToken.debugToken(info.optString("accessToken"));
            return token != null && token.getApplicationId().equals(info.optString("clientId")) ? token.getUserId() : null;
        });
        // A Twitter token is valid only as the token and secret pair, looked up on the test's own
        // Twitter server.
        support.gateway.setIdPVerifier("twitter",
                info -> twitter.userIdOf(info.optString("accessToken"), info.optString("accessTokenSecret")));
        // Initialize runs last so the meta-data, idP entries and verifiers are all in place; tests
        // that change the launching data call support.initialize() again.
        support.initialize();
    }

    @After
    public void tearDown() throws Exception {
        GamebaseTestSupport.Result<Void> logout = new GamebaseTestSupport.Result<>();
        Gamebase.logout(support.activity, logout);
        logout.await();
        twitter.shutdown();
        support.shutdown();
    }

    @Test
    public void facebookLoginEndsInAnAuthTokenAndTheUsersProfile() {
        GamebaseTestSupport.Result<AuthToken> result = login("facebook");
        answerFacebookDialog(true);

        AuthToken token = result.await().data;
        assertNull(result.exception);
        // The Gamebase access token must belong to the user ID the token reports.
        assertEquals(support.gateway.userIdOfToken(token.getAccessToken()), token.getUserId());
        FacebookProfile profile = (FacebookProfile) Gamebase.getAuthProviderProfile("facebook");
        assertEquals(StandInUsers.getDeviceUser().id, profile.getUserId());
        assertEquals(StandInUsers.getDeviceUser().email, profile.getEmail());
    }

    @Test
    public void facebookLoginWithoutLoginInfoAsksForThePermissionsChosenAtInitialize() throws Exception {
        // Adds facebook_permission to the Facebook idP entry, then initializes again so the new
        // launching data is used; login passes no extra info, so the requested permissions come
        // only from this entry.
        support.launching.app(GamebaseTestSupport.APP_ID).getJSONObject("launching").getJSONObject("app").getJSONObject("idP")
                .getJSONObject("facebook").put("additional", new JSONObject().put("facebook_permission", new JSONArray().put("public_profile")));
        support.initialize();
        GamebaseTestSupport.Result<AuthToken> result = login("facebook");
        answerFacebookDialog(true);

        assertNull(result.await().exception);
        // The granted permission set must be exactly public_profile, nothing more.
        assertEquals(Collections.singleton("public_profile"), AccessToken.getCurrentAccessToken().getPermissions());
    }

    @Test
    public void aCancelledFacebookLoginGives3001() {
        GamebaseTestSupport.Result<AuthToken> result = login("facebook");
        // Cancelling the dialog ends the login with AUTH_USER_CANCELED.
        answerFacebookDialog(false);

        assertEquals(GamebaseError.AUTH_USER_CANCELED, result.await().exception.getCode());
    }

    @Test
    public void twitterLoginRunsTheLoginPageOnceThenTheStoredTokensSkipIt() throws Exception {
        // The server user whose ID the Twitter profile must carry after login.
        TwitterServer.User user = twitter.signIn("gamer");
        GamebaseTestSupport.Result<AuthToken> result = login("twitter");
        ShadowActivity game = shadowOf(support.activity);
        // Gamebase starts the login page for a result, so the test waits until that request is
        // recorded on the game's activity.
        GamebaseTestSupport.waitUntil(() -> game.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = game.getNextStartedActivityForResult();
        TwitterActivity page = Robolectric.buildActivity(TwitterActivity.class, started.intent).setup().get();

        // The WebView loads nothing here: follow the login page's redirect as the WebView would.
        WebView webView = page.findViewById(R.id.webview);
        // The WebView does not fetch pages here, so the callback URL is read from the login URL's
        // 302 redirect.
        String loginUrl = shadowOf(webView).getLastLoadedUrl();
        String callbackUrl = redirectOf(loginUrl);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, loginUrl, null);
        client.onPageFinished(webView, loginUrl);
        // The page must be visible once the login page has finished loading.
        assertEquals(View.VISIBLE, webView.getVisibility());
        // Either the client takes the callback URL in shouldOverrideUrlLoading or it handles it
        // when that page finishes; both paths must end the page with a result.
        if (!client.shouldOverrideUrlLoading(webView, callbackUrl)) {
            client.onPageFinished(webView, callbackUrl);
        }
        // Passes the page's result back with the request code Gamebase used to start it.
        Gamebase.onActivityResult(started.requestCode, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());

        AuthToken token = result.await().data;
        assertNull(result.exception);
        assertEquals(support.gateway.userIdOfToken(token.getAccessToken()), token.getUserId());
        assertEquals(String.valueOf(user.id), ((TwitterAuthProfile) Gamebase.getAuthProviderProfile("twitter")).getUserId());

        // After initializing again, login must use the stored tokens: same user ID, and no login
        // page started, since the earlier request was already taken off the queue above.
        support.initialize();
        GamebaseTestSupport.Result<AuthToken> again = login("twitter");

        assertEquals(token.getUserId(), again.await().data.getUserId());
        assertNull(game.getNextStartedActivityForResult());
    }

    @Test
    public void aTwitterRequestSignedWithTheWrongSecretIsRefusedWith3009() {
        // The app is now registered with a secret the SDK does not have, so the signed request is
        // refused and login fails with AUTH_EXTERNAL_LIBRARY_ERROR before any page opens.
        twitter.registerApp("tw-key", "another-secret");

        GamebaseTestSupport.Result<AuthToken> result = login("twitter");

        assertEquals(GamebaseError.AUTH_EXTERNAL_LIBRARY_ERROR, result.await().exception.getCode());
        assertNull(shadowOf(support.activity).getNextStartedActivityForResult());
    }

    /**
     * Returns without waiting, so the caller can answer the login dialog before awaiting the
     * result.
     */
    private GamebaseTestSupport.Result<AuthToken> login(String providerName) {
        GamebaseTestSupport.Result<AuthToken> result = new GamebaseTestSupport.Result<>();
        Gamebase.login(support.activity, providerName, result);
        return result;
    }

    /** The user answers Facebook's login dialog, and the game's activity hands its result to Gamebase. */
    private static void answerFacebookDialog(boolean approve) {
        // Waits until the SDK has a login pending, since approving or cancelling needs one.
        GamebaseTestSupport.waitUntil(LoginManager.getInstance()::hasPendingLogin);
        Instrumentation.ActivityResult dialogResult = approve
                ? LoginManager.getInstance().approvePendingLogin() : LoginManager.getInstance().cancelPendingLogin();
        // Facebook's login request code is what routes this activity result to the Facebook login
        // inside Gamebase.
        Gamebase.onActivityResult(LoginManager.getLoginRequestCode(), dialogResult.getResultCode(), dialogResult.getResultData());
    }

    private static String redirectOf(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are not followed, so the 302 status and its Location header, the callback URL,
        // can be read directly.
        connection.setInstanceFollowRedirects(false);
        assertEquals(HttpURLConnection.HTTP_MOVED_TEMP, connection.getResponseCode());
        return connection.getHeaderField("Location");
    }
}

/*
 * Runs Robolectric tests of the SDK's web-facing features against the server, launching data and
 * activity that GamebaseTestSupport provides: the in-app web view with its scheme hand-off and
 * close, the customer-service contact URL, terms query and update, the IAP backend product
 * queries, and localized string lookup. Each test starts support in setUp, usually calls
 * support.initialize(), then drives the public Gamebase API with GamebaseTestSupport.Result
 * callbacks and blocks on await(). Edits to the launching JSON and products added to
 * support.server always come before support.initialize(), so they are in place when the SDK
 * initializes. Report entries are read from the shared LogCollector and polled with waitUntil
 * rather than read at once. tearDown logs out any signed-in user before shutting support down.
 */
package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.webview.WebViewActivity;
import com.pridalio.android.gamebase.contact.ContactConfiguration;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.terms.data.GamebaseQueryTermsResult;
import com.pridalio.android.gamebase.terms.data.GamebaseTermsContent;
import com.pridalio.android.gamebase.terms.data.GamebaseUpdateTermsConfiguration;
import com.pridalio.android.stubs.IapProduct;
import com.pridalio.android.stubs.LogCollector;
import com.pridalio.android.stubs.TermsProduct;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** The web view, the contact URL, terms, the IAP backend queries and the localized strings. */
@RunWith(RobolectricTestRunner.class)
public class WebContentTest {
    /**
     * JUnit 4 makes a new test-class instance per test method, so every test gets its own support
     * and no server or launching state is shared between tests.
     */
    private final GamebaseTestSupport support = new GamebaseTestSupport();
    /**
     * One collector for the whole process, so every log assertion filters entries by a key and
     * value that only its own test produces, such as the first URL or terms seq "99".
     */
    private final LogCollector collector = LogCollector.shared();

    @Before
    public void setUp() throws Exception {
        support.start();
    }

    @After
    public void tearDown() throws Exception {
        // Only the contact and terms tests log in as guest, so logout runs only when a user ID
        // exists; it is awaited so it completes before shutdown stops what support started.
        if (Gamebase.getUserID() != null) {
            GamebaseTestSupport.Result<Void> logout = new GamebaseTestSupport.Result<>();
            Gamebase.logout(support.activity, logout);
            logout.await();
        }
        support.shutdown();
    }

    @Test
    public void webViewShowsTheTitleHandsOverASchemeAndClosesByBroadcast() {
        support.initialize();
        GamebaseTestSupport.Result<Void> closed = new GamebaseTestSupport.Result<>();
        GamebaseTestSupport.Result<String> scheme = new GamebaseTestSupport.Result<>();

        Gamebase.WebView.showWebView(support.activity, "https://example.invalid/news",
                GamebaseWebViewConfiguration.newBuilder().setTitleText("Game news").build(),
                closed, Collections.singletonList("mygame://"), scheme);
        // Robolectric records the started intent but does not launch it, so the test builds
        // GamebaseWebViewActivity from the intent that showWebView started on the game's activity.
        Activity web = Robolectric.buildActivity(GamebaseWebViewActivity.class,
                shadowOf(support.activity).getNextStartedActivity()).setup().get();
        // A null text matches the first WebView of any content in a depth-first walk of the decor
        // view.
        WebView webView = find(web.getWindow().getDecorView(), WebView.class, null);

        assertEquals("https://example.invalid/news", shadowOf(webView).getLastLoadedUrl());
        assertEquals("Game news", find(web.getWindow().getDecorView(), TextView.class, "Game news").getText().toString());
        // True means the WebView will not load the URL itself; the whole URL, query included, is
        // what reaches the scheme callback.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mygame://reward?id=7"));
        assertEquals("mygame://reward?id=7", scheme.await().data);
        // Handing a scheme over does not close the page.
        assertFalse(web.isFinishing());

        Gamebase.WebView.closeWebView();
        // Runs the work queued on the main looper by closeWebView; without it the activity would
        // not yet be finishing when the next assertions run.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(web.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
        // A normal close answers the close callback with no exception.
        assertNull(closed.await().exception);
    }

    @Test
    public void aSecondWebViewAnswersTheOpenOnesCloseCallbackWith7004AndIsReported() {
        support.initialize();
        GamebaseTestSupport.Result<Void> first = new GamebaseTestSupport.Result<>();
        Gamebase.WebView.showWebView(support.activity, "https://example.invalid/first", null, first, null, null);

        // The second call passes no callbacks at all; what is checked is that the first page's
        // close callback gets WEBVIEW_OPENED_NEW_BROWSER_BEFORE_CLOSE.
        Gamebase.WebView.showWebView(support.activity, "https://example.invalid/second", null, null, null, null);

        assertEquals(GamebaseError.WEBVIEW_OPENED_NEW_BROWSER_BEFORE_CLOSE, first.await().exception.getCode());
        // The report entry ties the two pages together: GBPrevURL holds the first URL and GBURL
        // the second.
        GamebaseTestSupport.waitUntil(() -> !collector.entries("GBPrevURL", "https://example.invalid/first").isEmpty());
        assertEquals("https://example.invalid/second",
                collector.entries("GBPrevURL", "https://example.invalid/first").get(0).optString("GBURL"));
    }

    @Test
    public void contactUrlCarriesTheUserAndAppParametersAndOpensInTheWebView() throws Exception {
        // A GAMEBASE-type customer service entry is the kind that receives the app parameters
        // checked below.
        support.launching.app(GamebaseTestSupport.APP_ID).getJSONObject("launching").getJSONObject("app")
                .put("customerService", new JSONObject().put("url", "https://cs.example.invalid/contact").put("type", "GAMEBASE"));
        support.initialize();
        // Logging in as guest is what gives the URL a userId parameter.
        String userId = support.loginAsGuest().getUserId();
        ContactConfiguration configuration = ContactConfiguration.newBuilder().setUserName("Kim").setAdditionalURL("/faq").build();
        GamebaseTestSupport.Result<String> result = new GamebaseTestSupport.Result<>();

        Gamebase.Contact.requestContactURL(configuration, result);

        String url = result.await().data;
        assertTrue(url, url.startsWith("https://cs.example.invalid/contact/faq?"));
        // contains() is used, so the order of the parameters and any extra ones are not checked.
        for (String parameter : new String[]{"userId=" + userId, "userName=Kim", "storeCode=GG", "clientVersion=1.0.0", "osCode=AOS"}) {
            assertTrue(url, url.contains(parameter));
        }
        Gamebase.Contact.openContact(support.activity, configuration, null);
        // openContact builds the same URL as requestContactURL and passes it to the web view
        // activity in the PARAM_KEY_URL extra; the close callback is null here.
        assertEquals(url, shadowOf(support.activity).getNextStartedActivity().getStringExtra(WebViewActivity.PARAM_KEY_URL));
    }

    @Test
    public void aCustomContactPageGetsTheUserButNoAppParameters() throws Exception {
        support.launching.app(GamebaseTestSupport.APP_ID).getJSONObject("launching").getJSONObject("app")
                .put("customerService", new JSONObject().put("url", "https://game.example.invalid/help").put("type", "CUSTOM"));
        support.initialize();
        String userId = support.loginAsGuest().getUserId();
        GamebaseTestSupport.Result<String> result = new GamebaseTestSupport.Result<>();

        // A null configuration is accepted; a CUSTOM page gets only the userId, so the URL is the
        // configured one plus "?userId=" and the guest's ID, with nothing else.
        Gamebase.Contact.requestContactURL(null, result);

        assertEquals("https://game.example.invalid/help?userId=" + userId, result.await().data);
    }

    @Test
    public void withoutACustomerServiceUrlContactFails() {
        support.initialize();
        GamebaseTestSupport.Result<String> result = new GamebaseTestSupport.Result<>();

        // No customerService entry was added to the launching data, so there is no URL to build
        // and the request fails with UI_CONTACT_FAIL_INVALID_URL.
        Gamebase.Contact.requestContactURL(null, result);

        assertEquals(GamebaseError.UI_CONTACT_FAIL_INVALID_URL, result.await().exception.getCode());
    }

    @Test
    public void termsQueryReturnsTheServersTermsAndAFailedUpdateReachesTheReport() throws Exception {
        TermsProduct terms = new TermsProduct();
        // Terms seq 3, version 1.2, with a single required content item, seq 31.
        terms.setTerms(new JSONObject().put("termsSeq", 3).put("termsVersion", "1.2").put("termsCountryType", "KOREAN")
                .put("contents", new JSONArray().put(new JSONObject().put("termsContentSeq", 31).put("name", "Service terms")
                        .put("required", true).put("detailPageUrl", "https://example.invalid/terms/31"))));
        support.server.addProduct("tos", terms);
        support.initialize();
        support.loginAsGuest();

        // Read before any update, so content 31 must still show as not agreed.
        GamebaseQueryTermsResult before = queryTerms();
        List<GamebaseTermsContent> agreed = Collections.singletonList(new GamebaseTermsContent(31, true));
        GamebaseTestSupport.Result<Void> update = new GamebaseTestSupport.Result<>();
        // Seq and version match the server's terms, so agreeing to content 31 succeeds and the
        // next query shows it agreed.
        Gamebase.Terms.updateTerms(GamebaseUpdateTermsConfiguration.newBuilder(3, "1.2", agreed).build(), update);
        assertNull(update.await().exception);
        GamebaseTestSupport.Result<Void> wrongSeq = new GamebaseTestSupport.Result<>();
        // Seq 99 was never registered, so this update fails with UI_TERMS_UNREGISTERED_SEQ and is
        // reported at ERROR level.
        Gamebase.Terms.updateTerms(GamebaseUpdateTermsConfiguration.newBuilder(99, "1.2", agreed).build(), wrongSeq);

        assertEquals("KOREAN", before.getTermsCountryType());
        assertEquals("Service terms", before.getContents().get(0).getName());
        assertFalse(before.getContents().get(0).getAgreed());
        assertTrue(queryTerms().getContents().get(0).getAgreed());
        assertEquals(GamebaseError.UI_TERMS_UNREGISTERED_SEQ, wrongSeq.await().exception.getCode());
        // The report stores the seq as the string "99", so the entry is looked up by that string.
        GamebaseTestSupport.waitUntil(() -> !collector.entries("GBTermsSeq", "99").isEmpty());
        assertEquals("ERROR", collector.entries("GBTermsSeq", "99").get(0).optString("level"));
    }

    @Test
    public void iapBackendHandsOverTheServersJsonAndAnUnknownProductIdGivesItsError() throws Exception {
        IapProduct iap = new IapProduct();
        iap.addProduct(new JSONObject().put("gamebaseProductId", "gem_10").put("storeCode", "GG").put("price", 1.99));
        // Only gem_10 is for store GG; the list must hold just gem_10, so products of another
        // store code are left out of requestGamebaseProducts.
        iap.addProduct(new JSONObject().put("gamebaseProductId", "gem_other_store").put("storeCode", "AS"));
        support.server.addProduct("iap-backend", iap);
        support.initialize();
        GamebaseTestSupport.Result<JSONObject> products = new GamebaseTestSupport.Result<>();
        GamebaseTestSupport.Result<JSONObject> product = new GamebaseTestSupport.Result<>();
        GamebaseTestSupport.Result<JSONObject> unknown = new GamebaseTestSupport.Result<>();

        Gamebase.Purchase.requestGamebaseProducts(products);
        Gamebase.Purchase.requestProduct("gem_10", product);
        Gamebase.Purchase.requestProduct("gem_unknown", unknown);

        JSONArray list = products.await().data.getJSONArray("products");
        assertEquals(1, list.length());
        assertEquals("gem_10", list.getJSONObject(0).getString("gamebaseProductId"));
        // A delta of 0 demands exactly the double set on the product above.
        assertEquals(1.99, product.await().data.getJSONObject("product").getDouble("price"), 0);
        assertEquals(GamebaseError.PURCHASE_NOT_EXIST_PRODUCT_ID, unknown.await().exception.getCode());
    }

    @Test
    public void displayLanguageFallsBackToTheDevicesAndAMissingKeyGivesADash() {
        support.initialize();
        // No display language was given at initialize, so the code is the device locale's
        // language.
        assertEquals(java.util.Locale.getDefault().getLanguage(), Gamebase.getDisplayLanguageCode());

        GamebaseTestSupport.Result<LaunchingInfo> result = new GamebaseTestSupport.Result<>();
        // Initializes again on the same activity, this time with "ko" as display language, which
        // replaces the language used from then on.
        Gamebase.initialize(support.activity, GamebaseConfiguration.newBuilder(GamebaseTestSupport.APP_ID, "1.0.0", "GG")
                .setDisplayLanguageCode("ko").build(), result);
        assertNull(result.await().exception);
        GamebaseLanguage language = GamebaseSystemInfo.getInstance().getGamebaseLanguage();

        assertEquals("ko", Gamebase.getDisplayLanguageCode());
        assertEquals("이용이 제한된 사용자입니다.", language.getLocalizedStringValue("ban_user_message"));
        // A key with no string in any language reads as "-" rather than null.
        assertEquals("-", language.getLocalizedStringValue("no_such_key"));
    }

    @Test
    public void aDisplayLanguageWithoutStringsFallsBackToTheDevicesThenToEnglish() {
        GamebaseTestSupport.Result<LaunchingInfo> result = new GamebaseTestSupport.Result<>();
        // Starts without support.initialize(); "fr" has no strings, so each lookup falls back at
        // lookup time: with a Korean device locale it gives the Korean text, with German (also
        // without strings) it falls back to English.
        Gamebase.initialize(support.activity, GamebaseConfiguration.newBuilder(GamebaseTestSupport.APP_ID, "1.0.0", "GG")
                .setDisplayLanguageCode("fr").build(), result);
        assertNull(result.await().exception);
        GamebaseLanguage language = GamebaseSystemInfo.getInstance().getGamebaseLanguage();
        Locale device = Locale.getDefault();
        try {
            Locale.setDefault(Locale.KOREAN);
            assertEquals("이용이 제한된 사용자입니다.", language.getLocalizedStringValue("ban_user_message"));
            Locale.setDefault(Locale.GERMAN);
            assertEquals("YOU ARE BANNED USER.", language.getLocalizedStringValue("ban_user_message"));
            // The display language code stays "fr" even though its strings come from another
            // language.
            assertEquals("fr", Gamebase.getDisplayLanguageCode());
        } finally {
            // Restores the device locale so later tests in the same JVM see the original default.
            Locale.setDefault(device);
        }
    }

    /**
     * Fails the test on any query error; otherwise returns the data read after await() has filled
     * it.
     */
    private static GamebaseQueryTermsResult queryTerms() {
        GamebaseTestSupport.Result<GamebaseQueryTermsResult> result = new GamebaseTestSupport.Result<>();
        Gamebase.Terms.queryTerms(result);
        assertNull(result.await().exception);
        return result.data;
    }

    /** The first view of the type under root (with the text, when one is given). */
    private static <T extends View> T find(View root, Class<T> type, String text) {
        // The TextView cast runs only when text is non-null, so a caller that passes text must ask
        // for a TextView type; the root is checked before its children, giving a depth-first
        // pre-order search.
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when no view under root matches.
        return null;
    }
}

/*
 * Shows a Twitter OAuth login page in a WebView and hands the outcome back to the caller through
 * setResult. onCreate reads the login URL, the OAuth token and three flags from the intent, sets
 * up the views and WebView clients, and can clear cookies first. It then appends oauth_token and
 * loads the page. After each finished page, handleAuthPage does one of two things: it looks for an
 * oauth_verifier query parameter, or, in PIN mode, it runs a script that reports back through
 * getPinCode. Success returns the verifier or PIN; load errors, back, close and denied redirects
 * each return the login URL with a failure code.
 */
package com.pridalio.android.gamebase.auth.twitter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.log.Logger;

import java.net.URI;
import java.net.URISyntaxException;

public class TwitterActivity extends Activity {
    private static final String LOG_TAG = "TwitterActivity";
    
    private WebView      webView;
    private WebViewClient    webViewClient;
    private WebChromeClient  webChromeClient;
    private ProgressBar progressBar;
    private View closeButton;
    private TextView titleView;
    
    /**
     * Kept after onCreate so that the error and cancel results can both return the exact URL that
     * was loaded.
     */
    private String  loginUrl;
    /**
     * Chooses how a finished page is read: true scrapes a PIN from the page, false checks the URL
     * for oauth_verifier.
     */
    private boolean usingPinCode;
    private boolean clearSession;
    private boolean debugMode;
    
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_twitter_layout);
        
        Intent intent = getIntent();
        String twitterLoginUrl = intent.getStringExtra("twitterLoginUrl");
        String oAuthToken = intent.getStringExtra("oAuthToken");
        
        // Each flag is false when the caller leaves out its extra.
        debugMode = intent.getBooleanExtra("isDebugMode", false);
        clearSession = intent.getBooleanExtra("shouldClearSession", false);
        usingPinCode = intent.getBooleanExtra("isUsingPinCode", false);
        
        initTitleView();
        setupCloseButton();
        // Must run before addJsInterface, which needs the webView field set. progressBar is set
        // after the clients are attached, but the clients only use it in callbacks, which begin
        // with loadUrl below.
        initWebView();
        setWebDebugging(debugMode);
        addJsInterface(webView);
        initProgressBar();
        
        if (clearSession) {
            // Runs before the first load, so the login page opens without cookies from an earlier
            // session.
            clearCookies();
        }
        
        // For example, a base of "/authorize?x=1" and a token "abc" give
        // "/authorize?x=1&oauth_token=abc".
        loginUrl = buildLoginUrl(twitterLoginUrl, oAuthToken);
        
        Logger.d(LOG_TAG, "Twitter Login URL: " + loginUrl);
        
        webView.loadUrl(loginUrl);
    }
    
    /**
     * Receives the removeAllCookies callback value, which is true when any cookie was removed.
     */
    private static void logValue(final Boolean aBoolean) {
        Logger.d(LOG_TAG, "aBoolean : " + aBoolean);
    }
    
    private void initProgressBar() {
        progressBar = findViewById(R.id.progressbar);
    }
    
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webView = findViewById(R.id.webview);
        webViewClient = new PageErrorClient();
        webChromeClient = new ProgressChromeClient();
        
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on for the PIN script and the twitterJsInterface bridge to run.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
    }
    
    private void setupCloseButton() {
        closeButton = findViewById(R.id.close_button);
        closeButton.setOnClickListener(v -> onCloseClicked(v));
    }
    
    private void initTitleView() {
        titleView = findViewById(R.id.title_view);
        titleView.setText("Twitter Login");
    }
    
    private String buildLoginUrl(String loginPageUrl, String oAuthToken) {
        // appendQueryParameter encodes the token and keeps any query already on the base URL.
        Uri.Builder builder = Uri.parse(loginPageUrl)
                                 .buildUpon();
        builder.appendQueryParameter("oauth_token", oAuthToken);
        return builder.build()
                      .toString();
    }
    
    private void finishWithResult(int resultCode, Intent data) {
        // The result must be set before finish, or the caller does not receive it.
        setResult(resultCode, data);
        finish();
    }
    
    private void finishWithVerifier(String verifier) {
        Intent data = new Intent();
        data.putExtra("oAuthVerifier", verifier);
        finishWithResult(TwitterConstants.RC_TWITTER_SIGN_IN_SUCCESS, data);
    }
    
    private void finishWithPinCode(String pinCode) {
        Intent data = new Intent();
        data.putExtra("pinCode", pinCode);
        finishWithResult(TwitterConstants.RC_TWITTER_SIGN_IN_SUCCESS, data);
    }
    
    private void finishWithError(int errorCode, String errorDescription) {
        GamebaseException error = new GamebaseException(TwitterActivity.class.getName(), errorCode, errorDescription);
        
        Intent data = new Intent();
        // Sends the exception as a JSON string plus the loaded URL, so the caller can report or
        // retry.
        data.putExtra("error", error.toJsonString());
        data.putExtra("loginUrl", loginUrl);
        
        finishWithResult(TwitterConstants.RC_TWITTER_SIGN_IN_LOGIN_FAIL, data);
    }
    
    private void returnLoginUrl() {
        Intent data = new Intent();
        data.putExtra("loginUrl", loginUrl);
        
        // Used for user cancellation (back, close, denied), with no error object, only the URL.
        finishWithResult(TwitterConstants.RC_TWITTER_SIGN_IN_FAIL, data);
    }
    
    /**
     * Runs after every finished page. A page without the PIN or the verifier is shown, and the
     * activity stays open for the next page.
     */
    private void handleAuthPage(WebView webView, String url) {
        if (usingPinCode) {
            // Finds the code element under #oauth_pin and passes its innerHTML, or null when the
            // element is missing, to getPinCode. getPinCode treats empty, "null" and "undefined"
            // as no PIN.
            String scriptEvaluatePinCode =
                "javascript:window.twitterJsInterface.getPinCode((function() {"
                    + " var ele_code = document.querySelector('#oauth_pin > p > kbd > code');"
                    + " if(ele_code === null) return null;"
                    + " var code = ele_code.innerHTML;"
                    + " return code;"
                    + "})())";
            
            // A javascript: URL runs the script inside the current page instead of navigating
            // away.
            webView.loadUrl(scriptEvaluatePinCode);
        } else {
            String oAuthVerifier = getOAuthVerifier(url);
            if (oAuthVerifier != null) {
                // Hides the callback page so it never flashes on screen while the activity
                // finishes.
                webView.setVisibility(View.INVISIBLE);
                finishWithVerifier(oAuthVerifier);
            } else {
                // No verifier yet means an ordinary login page, which onPageStarted had hidden, so
                // it is shown again.
                webView.setVisibility(View.VISIBLE);
            }
        }
    }
    
    private String getOAuthVerifier(String url) {
        // Returns null when the URL has no oauth_verifier parameter, which keeps the activity
        // open.
        return Uri.parse(url)
                  .getQueryParameter("oauth_verifier");
    }
    
    @Override
    public void onBackPressed() {
        // super is not called, so back always ends with the cancel result rather than a plain
        // finish.
        returnLoginUrl();
    }
    
    private void onCloseClicked(View view) {
        returnLoginUrl();
    }
    
    private void addJsInterface(WebView webView) {
        // The name must match window.twitterJsInterface in the PIN script.
        webView.addJavascriptInterface(new TwitterGetPinCodeJavaScriptInterface(), "twitterJsInterface");
    }
    
    private void setWebDebugging(boolean debug) {
        // setWebContentsDebuggingEnabled exists only from API 19, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Logger.d(LOG_TAG, "Set WebView Debugging(" + (debug ? "true" : "false") + ")");
            WebView.setWebContentsDebuggingEnabled(debug);
        }
    }
    
    private void clearCookies() {
        // API 21 and later remove cookies asynchronously with a callback. Older releases need
        // CookieSyncManager created before the synchronous removeAllCookie.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance()
                         .removeAllCookies(aBoolean -> logValue(aBoolean));
        } else {
            CookieSyncManager.createInstance(this);
            CookieManager.getInstance()
                         .removeAllCookie();
        }
    }
    
    /**
     * Handles page lifecycle, load errors and URL overrides. Every failure either hides the page
     * or ends the activity with an error result.
     */
    private class PageErrorClient extends WebViewClient {
        private void showReceivedError(int errorCode, String description, String failingUrl) {
            String errorType;
            String errorDescription;
            
            // Turns a WebViewClient error constant into a name and a text. Codes not listed fall
            // to ERROR_NOT_DEFINED.
            switch (errorCode) {
                case ERROR_AUTHENTICATION:
                    errorType = "ERROR_AUTHENTICATION";
                    errorDescription = "User authentication failed on server";
                    break;
                case ERROR_BAD_URL:
                    errorType = "ERROR_BAD_URL";
                    errorDescription = "Malformed URL";
                    break;
                case ERROR_CONNECT:
                    errorType = "ERROR_CONNECT";
                    errorDescription = "Failed to connect to the server";
                    break;
                case ERROR_FAILED_SSL_HANDSHAKE:
                    errorType = "ERROR_FAILED_SSL_HANDSHAKE";
                    errorDescription = "Failed to perform SSL handshake";
                    break;
                case ERROR_FILE:
                    errorType = "ERROR_FILE";
                    errorDescription = "Generic file error";
                    break;
                case ERROR_FILE_NOT_FOUND:
                    errorType = "ERROR_FILE_NOT_FOUND";
                    errorDescription = "File not found";
                    break;
                case ERROR_HOST_LOOKUP:
                    errorType = "ERROR_HOST_LOOKUP";
                    errorDescription = "Server or proxy hostname lookup failed";
                    break;
                case ERROR_IO:
                    errorType = "ERROR_IO";
                    errorDescription = "Failed to read or write to the server";
                    break;
                case ERROR_PROXY_AUTHENTICATION:
                    errorType = "ERROR_PROXY_AUTHENTICATION";
                    errorDescription = "User authentication failed on proxy";
                    break;
                case ERROR_REDIRECT_LOOP:
                    errorType = "ERROR_REDIRECT_LOOP";
                    errorDescription = "Too many redirects";
                    break;
                case ERROR_TIMEOUT:
                    errorType = "ERROR_TIMEOUT";
                    errorDescription = "Connection timed out";
                    break;
                case ERROR_TOO_MANY_REQUESTS:
                    errorType = "ERROR_TOO_MANY_REQUESTS";
                    errorDescription = "Too many requests during this load";
                    break;
                case ERROR_UNKNOWN:
                    errorType = "ERROR_UNKNOWN";
                    errorDescription = "Generic error";
                    break;
                case ERROR_UNSAFE_RESOURCE:
                    errorType = "ERROR_UNSAFE_RESOURCE";
                    errorDescription = "Resource load was canceled by Safe Browsing";
                    break;
                case ERROR_UNSUPPORTED_AUTH_SCHEME:
                    errorType = "ERROR_UNSUPPORTED_AUTH_SCHEME";
                    errorDescription = "Unsupported authentication scheme (not basic or digest)";
                    break;
                case ERROR_UNSUPPORTED_SCHEME:
                    errorType = "ERROR_UNSUPPORTED_SCHEME";
                    errorDescription = "Unsupported URI scheme";
                    break;
                default:
                    errorType = "ERROR_NOT_DEFINED";
                    errorDescription = "Not defined in WebViewClient.java";
            }
            
            // For example, ERROR_TIMEOUT (-8) with description "x" gives "[ERROR_TIMEOUT(-8)]
            // Connection timed out(x)".
            String formedErrorDesc = "[" + errorType + "(" + errorCode + ")] " + errorDescription +
                "(" + (description == null ? "null" : description) + ")";
            
            Logger.w(LOG_TAG, "onReceivedError(" + (failingUrl != null ? failingUrl : "null") + "): " + formedErrorDesc);
            
            if (failingUrl != null && failingUrl.startsWith("gamebase://twitterLoginCallback")) {
                webView.setVisibility(View.INVISIBLE);
            } else {
                finishWithError(errorCode, formedErrorDesc);
            }
        }
        
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The legacy callback, used before API 23, passes the failing URL directly.
            super.onReceivedError(view, errorCode, description, failingUrl);
            
            showReceivedError(errorCode, description, failingUrl);
        }
        
        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // With no request or URL, failingUrl is the literal "null". That does not match the
            // callback prefix, so the activity finishes with an error.
            String failingUrl = request != null && request.getUrl() != null ? request.getUrl()
                .toString() : "null";
            // String.valueOf turns a null description into "null", the same as the legacy path.
            showReceivedError(error.getErrorCode(), String.valueOf(error.getDescription()), failingUrl);
        }
        
        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            
            // Loading is done, so the bar is hidden; handleAuthPage decides whether the page
            // itself is shown.
            progressBar.setVisibility(View.INVISIBLE);
            handleAuthPage(TwitterActivity.this.webView, url);
        }
        
        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
            
            // Each new page stays hidden until handleAuthPage has examined it. This stops a
            // callback page from being shown briefly.
            TwitterActivity.this.webView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            
            Logger.d(LOG_TAG, "onPageStarted(" + url + ")");
        }
        
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The API 24 overload passes the URL to the String version, so both paths share the
            // denied check.
            return shouldOverrideUrlLoading(view, request.getUrl()
                                                         .toString());
        }
        
        /*
         * 전달받은 url의 쿼리에 denied가 포함되어 있으면
         * 사용자가 인증을 거부한 것이므로 로그인 화면을 닫는다.
         *
         * @return 쿼리 문자열에 denied가 포함되어 있으면 true, 아니면 false를 반환한다.
         */
        private boolean isDeniedRedirect(String url) {
            try {
                java.net.URI uri = new java.net.URI(url);
                String query = uri.getQuery();
                if (query == null || query.isEmpty()) {
                    return false;
                }
                // denied 쿼리가 있는지 확인한다. 예시 : ?denied=1234
                for (String token : query.split("&")) {
                    if (token.startsWith("denied")) {
                        // Ends the activity with the cancel result before the WebView goes on to
                        // load the URL.
                        returnLoginUrl();
                        return true;
                    }
                }
            } catch (URISyntaxException e) {
                // A URL that cannot be parsed is logged and treated as not denied.
                Logger.e(LOG_TAG, "Error is occured when twitter logged-in process.(" + e.toString() + ")");
            }
            return false;
        }
        
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (isDeniedRedirect(url)) {
                // false lets the WebView continue loading the denied URL while the activity
                // finishes.
                return false;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
    
    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // newProgress runs from 0 to 100 and is passed straight to the bar.
            progressBar.setProgress(newProgress);
        }
    }
    
    private class TwitterGetPinCodeJavaScriptInterface {
        TwitterActivity getOuterActivity() {
            return TwitterActivity.this;
        }
        
        @JavascriptInterface
        public void getPinCode(String code) {
            // The WebView calls this method on a background thread, so showing the page is posted
            // to the UI thread with runOnUiThread.
            if (TextUtils.isEmpty(code) || code.equalsIgnoreCase("undefined") || code.equalsIgnoreCase("null")) {
                runOnUiThread(() -> getOuterActivity().webView.setVisibility(View.VISIBLE));
                return;
            }
            
            if (code.length() > 0) {
                Logger.d(LOG_TAG, "Twitter pinCode received");
                webView.setVisibility(View.INVISIBLE);
                // Returns the scraped code with the success code; the caller reads it from the
                // pinCode extra.
                finishWithPinCode(code);
            }
        }
    }
}

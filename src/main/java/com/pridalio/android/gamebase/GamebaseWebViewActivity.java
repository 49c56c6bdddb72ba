/*
 * Shows web content that a broadcast can close: a receiver, registered for this activity's
 * lifetime, reads a result code and passes it to closeWebView, URL schemes go to GamebaseCore's
 * scheme handler, and a page with an SSL error is cancelled.
 */
package com.pridalio.android.gamebase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.webview.WebViewActivity;

public class GamebaseWebViewActivity extends WebViewActivity {
    static final String PARAM_KEY_CLOSE_WEB_VIEW_RESULT_CODE = "broadcast_close_webview_result_code";
    /**
     * Senders must broadcast with this action and put the int result under the extra key above.
     */
    static final String BROADCAST_RECEIVER_INTENT_FILTER_CLOSE_WEB_VIEW = "broadcast_receiver_intent_filter_close_webview";

    protected final BroadcastReceiver closeWebViewReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The result code stays -1 when the extra is absent or reading it throws.
            int resultCode = -1;
            try{
                resultCode = intent.getIntExtra(PARAM_KEY_CLOSE_WEB_VIEW_RESULT_CODE, -1);
            } catch (Exception e) {
                // nothing
            }

            closeWebView(resultCode);
        }
    };

    @Override
    protected void handleUrlScheme(WebView webView, String url) {
        GamebaseCore.schemeHandler.handle(webView, url);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Register broadcast receiver
        registerReceiver(closeWebViewReceiver, new IntentFilter(BROADCAST_RECEIVER_INTENT_FILTER_CLOSE_WEB_VIEW));

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Unregistering a receiver that is not registered throws; swallowing it lets
        // super.onDestroy still run.
        try {
            unregisterReceiver(closeWebViewReceiver);
        } catch (Exception e) {
            // nothing
        }

        super.onDestroy();
    }

    @Override
    protected void onSslError(WebView v, final SslErrorHandler handler, SslError error) {
        // Cancelling stops the load instead of proceeding past the certificate error.
        if (handler != null) {
            handler.cancel();
        }
    }
}

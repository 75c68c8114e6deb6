/*
 * Shows a full-screen WebView and passes it to ObraDexUtils.startWebView with the URL from the
 * launching intent. If that extra is missing, the URL is null.
 */
package com.obradex;

import android.os.Bundle;
import android.webkit.WebView;

import com.obradex.utils.ObraDexUtils;

/**
 * The social log-in page the server named (extra urlOfSocialLogin).
 */
public class SocialLoginWebviewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        ObraDexUtils.startWebView(this, webView, getIntent().getStringExtra("urlOfSocialLogin"));
    }
}

/*
 * Bridge for the platform android.webkit.WebView: attach turns on JavaScript and DOM storage, then
 * registers this object as "report" so page scripts can call packPostString, which delegates to
 * JsPostDataPacker.
 */
package com.vivo.vcodeimpl.js;

import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.vivo.vcodecommon.RuleUtil;

public class JsBridgeWebView {

    public static final String LOG_TAG = RuleUtil.genTag(JsBridgeWebView.class);

    public void attach(WebView webView) {
        // webView must be non-null, since its settings are read directly.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.addJavascriptInterface(this, "report");
    }

    @JavascriptInterface
    public String packPostString(final String data, final String args) {
        return JsPostDataPacker.packPostData(data, args);
    }

}

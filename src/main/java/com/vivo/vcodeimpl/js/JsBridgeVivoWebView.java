/*
 * Exposes packPostString to page JavaScript through the imported WebView type by registering this
 * object under the name "report"; each call goes straight to JsPostDataPacker.packPostData.
 */
package com.vivo.vcodeimpl.js;

import android.webkit.JavascriptInterface;

import com.vivo.v5.webkit.WebView;
import com.vivo.vcodecommon.RuleUtil;

public class JsBridgeVivoWebView {


    public static final String LOG_TAG = RuleUtil.genTag(JsBridgeVivoWebView.class);

    public void attach(WebView webview) {
        // A null view is ignored and nothing is registered.
        if (webview != null) {
            webview.getSettings().setJavaScriptEnabled(true);
            webview.addJavascriptInterface(this, "report");
        }
    }


    @JavascriptInterface
    public String packPostString(final String data, final String args) {
       return JsPostDataPacker.packPostData(data, args);
    }

}

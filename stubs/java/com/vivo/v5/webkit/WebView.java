package com.vivo.v5.webkit;

import android.content.Context;

/**
 * Stand-in for the vendor's V5 browser-kernel WebView, which is not published. Here it is the
 * platform WebView, so the analytics SDK's JS bridge (JsBridgeVivoWebView) attaches to it alike.
 */
public class WebView extends android.webkit.WebView {

    public WebView(Context context) {
        super(context);
    }
}

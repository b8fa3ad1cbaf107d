/*
 * Policy screen that shows a bundled HTML page in a WebView. The asset is chosen by the system
 * language and night mode, and the view is set to fit the page to the screen with pinch zoom.
 */
package com.vivo.ai.ime.setting.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;


import com.vivo.ai.ime.setting.R;
import com.xiaojinzi.component.anno.RouterAnno;
import app.util3.SystemUtils;

@RouterAnno(
        host = "Setting",
        path = "PrivacyPolicyActivity"
)
public class PrivacyPolicyActivity  extends PreferenceActivityCompat {

    public WebView webView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_privacy_policy);

        setTitle(getString(R.string.vivo_ime_privacy_policy));
        showTitleLeftButton();
        setTitleLeftButtonIcon(R.drawable.ic_back);

        String  lc = getResources().getConfiguration().locale.getLanguage();

        webView = (WebView) findViewById(R.id.privacy_policy_webview);
        boolean isNightMode = SystemUtils.isNightModeUsed(this);
        String url= null;

        // Only the language code "zh" gets the Chinese pages. Any other language, for example "fr"
        // in night mode, falls to en/privacy_policy_dark.html.
        if("zh".equals(lc)){
            url=  isNightMode?"file:///android_asset/policy/zh/privacy_policy_dark.html":"file:///android_asset/policy/zh/privacy_policy.html";
        }else {
            url=  isNightMode?"file:///android_asset/policy/en/privacy_policy_dark.html":"file:///android_asset/policy/en/privacy_policy.html";
        }
        webView.loadUrl(url);

        WebSettings webSettings =  webView.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        // Built-in pinch zoom is on, while the on-screen zoom buttons stay hidden.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        // Fixing text zoom at 100 percent keeps the page's text size independent of the system
        // font scale.
        webSettings.setTextZoom(100);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
    }
    @Override
    public void onResume() {
        super.onResume();
    }
}

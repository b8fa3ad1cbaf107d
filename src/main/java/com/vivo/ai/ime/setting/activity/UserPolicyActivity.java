/*
 * User policy screen that loads a bundled HTML page into a WebView, picking the language and a
 * dark or light variant. It sets the view to fit and zoom, then hands page events to a
 * UserPolicyWebViewClient bound to this activity.
 */
package com.vivo.ai.ime.setting.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.ime.voicesetting.UserPolicyWebViewClient;
import app.util3.SystemUtils;

import com.vivo.ai.ime.setting.R;
import com.xiaojinzi.component.anno.RouterAnno;

@RouterAnno(
        host = "Setting",
        path = "UserPolicyActivity"
)
public class UserPolicyActivity  extends PreferenceActivityCompat {

    public WebView webView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_policy);
        setTitle(getString(R.string.vivo_ime_user_policy));
        showTitleLeftButton();
        setTitleLeftButtonIcon(R.drawable.ic_back);
        setTitle(getString(R.string.vivo_ime_user_policy));

        String  lc = getResources().getConfiguration().locale.getLanguage();
        webView = (WebView) findViewById(R.id.user_policy_webview);
        boolean isNightMode = SystemUtils.isNightModeUsed(this);
        String url= null;

        // Only "zh" picks the Chinese assets. Any other language, say "de" by day, opens
        // en/user_policy.html.
        if("zh".equals(lc)){
            url=  isNightMode?"file:///android_asset/policy/zh/user_policy_dark.html":"file:///android_asset/policy/zh/user_policy.html";
        }else {
            url=  isNightMode?"file:///android_asset/policy/en/user_policy_dark.html":"file:///android_asset/policy/en/user_policy.html";
        }
        webView.loadUrl(url);

        // A wide viewport with overview mode scales the page to the screen width, and zoom is by
        // pinch only. Text zoom fixed at 100 ignores the system font scale.
        WebSettings webSettings =  webView.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setTextZoom(100);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);

        webView.setWebViewClient(new UserPolicyWebViewClient(this));
    }
    @Override
    public void onResume() {
        super.onResume();
    }


}

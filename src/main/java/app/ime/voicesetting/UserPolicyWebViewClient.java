/*
 * WebViewClient for the user-policy screen that hands URL loading decisions to the default
 * WebViewClient behaviour; the activity passed in is not kept.
 */
package app.ime.voicesetting;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vivo.ai.ime.setting.activity.UserPolicyActivity;

public class UserPolicyWebViewClient extends WebViewClient {
    public UserPolicyWebViewClient(UserPolicyActivity activity) {

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest url) {
        return super.shouldOverrideUrlLoading(webView, url);
    }
}

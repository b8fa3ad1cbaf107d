/*
 * Gives the base web view client an identity with no signed-in user: isLogin reports false, and
 * the user name, token, open id, Imei, ufsid and cookie-value getters each return an empty string,
 * regardless of any argument.
 */
package app.webview;

import android.content.Context;

import com.vivo.ic.webview.CommonWebView;

import java.util.HashMap;

public class StubUserInfo extends BaseWebViewClient{

    public StubUserInfo(CommonWebView paramCommonWebView, Context context, WebBridge webBridge, CommonWebView mCommonWebView) {
        super(context,webBridge,mCommonWebView);
    }

    @Override
    public boolean isLogin() {
        return false;
    }

    @Override
    public String getUserName() {
        return "";
    }

    @Override
    public String getToken() {
        return "";
    }

    @Override
    public String getOpenId() {
        return "";
    }

    @Override
    public String getImei() {
        return "";
    }

    @Override
    public String getUfsid() {
        return "";
    }

    @Override
    public String getValueForCookies(HashMap<String, String> map) {
        return "";
    }
}

/*
 * Abstract WebView client that routes navigations: urls starting with "jsbridge" go to the
 * WebBridge, and any other url first gets setBaseCookies. After that, web schemes load in the
 * WebView and the rest launch as browsable intents from the web view's activity. Subclasses supply
 * the account values and the cookie signature through the abstract getters, and may replace the
 * JavaScript interface via buildJsInterface.
 */
package app.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.util.TextUtil;

import com.vivo.ic.webview.CommonWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public abstract class BaseWebViewClient extends WebViewClient {
    public WebBridge mBridge;
    public CommonWebView mCommonWebView;
    public JsInterfaceBase mCommonJsFun;
    public Context mContext;

    public void setWebCallBack(WebCallback callback) {
    }

    /**
     * Filled lazily by setBaseCookies and reused afterwards; if the lookup throws it stays null,
     * the version cookies are written empty and the lookup is retried on the next call.
     */
    public PackageInfo mPackageInfo;

    // URL scheme -> package that should handle it
    public static HashMap<String, String> SCHEME_MAPS = new SchemeMapDefaults();

    public static java.util.regex.Pattern ACCEPTED_URI_SCHEMA = Pattern.compile("(?i)((?:http|https|file):\\/\\/|(?:inline|data|about|javascript):)(.*)");

    public BaseWebViewClient(Context context, WebBridge webBridge, CommonWebView childCommonWebView) {
        this.mContext = context;
        this.mBridge = webBridge;
        // mContext and mBridge are set before buildJsInterface runs but mCommonWebView is not, so
        // an override must not read that field.
        this.mCommonJsFun = buildJsInterface();
        this.mCommonJsFun.setContext(context, childCommonWebView);
        this.mCommonJsFun.setBridgeImpl(this.mBridge);
        this.mCommonWebView = childCommonWebView;
    }

    public JsInterfaceBase buildJsInterface() {
        return new DefaultJsInterface(this);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        WebViewLog.error("HtmlWebViewClient", "onReceivedError, errorCode = " + errorCode);
        super.onReceivedError(webView, errorCode, description, failingUrl);
    }

    /**
     * Writes one cookie per map entry against the url's origin and flushes the store; nothing
     * happens unless the web view check, a context and isCookieUrl all pass.
     */
    public void setBaseCookies(String url) {
        if (this.mCommonWebView != null && this.mCommonWebView.d() && this.mContext != null && isCookieUrl(url)) {
            try {
                Uri parse = Uri.parse(url);
                String scheme = parse.getScheme();
                String host = parse.getHost();
                if (!(TextUtils.isEmpty(scheme) || TextUtils.isEmpty(host))) {
                    url = scheme + "://" + Uri.parse(url).getHost();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(url)) {
                CookieSyncManager.createInstance(this.mContext);
                CookieManager instance = CookieManager.getInstance();
                String imei = getImei();
                String model = Build.MODEL;
                long elapsedRealtime = SystemClock.elapsedRealtime();
                if (this.mPackageInfo == null && this.mContext != null) {
                    try {
                        this.mPackageInfo = this.mContext.getPackageManager().getPackageInfo(this.mContext.getPackageName(), 1);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                PackageInfo packageInfo = this.mPackageInfo;
                // encodeUTF turns a model "A 1" into "A+1" and turns null or empty into an empty
                // cookie; vvc_u and the numeric entries are stored unencoded.
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("vvc_model", encodeUTF(model));
                hashMap.put("vvc_elapsedtime", encodeUTF(String.valueOf(elapsedRealtime)));
                hashMap.put("vvc_imei", encodeUTF(imei));
                hashMap.put("vvc_u", getUfsid());
                hashMap.put("vvc_openid", encodeUTF(getOpenId()));
                hashMap.put("vvc_r", encodeUTF(getToken()));
                if (Build.VERSION.SDK_INT > 28) {
                    hashMap.put("vvc_oaid", "");
                    hashMap.put("vvc_aaid", "");
                    hashMap.put("vvc_vaid", "");
                }
                // Taken from the map as filled so far, including the three empty ids added above
                // SDK level 28, so none of the entries put after this line enter the signature.
                hashMap.put("vvc_s", getValueForCookies(hashMap));
                hashMap.put("vvc_app_version", packageInfo == null ? "" : String.valueOf(packageInfo.versionCode));
                hashMap.put("vvc_pn", encodeUTF(this.mContext == null ? "" : this.mContext.getPackageName()));
                hashMap.put("vvc_an", encodeUTF(Build.VERSION.RELEASE));
                hashMap.put("vvc_ac", packageInfo == null ? "" : String.valueOf(packageInfo.versionCode));
                hashMap.put("vvc_av", String.valueOf(Build.VERSION.SDK_INT));
                hashMap.put("vvc_p", encodeUTF(getUserName()));
                hashMap.put("vvc_status", String.valueOf(isLogin() ? 1 : 0));
                hashMap.putAll(Collections.<String, String>emptyMap());
                for (Map.Entry<String, String> entry : hashMap.entrySet()) {
                    TextUtil.setCookieValue(entry.getKey(), "=", entry.getValue(), instance, url);
                }
                instance.flush();
            }
        }
    }

    /** Whether the base cookies, which carry the user's token and ids, may be set for this url's host; none by default. */
    public boolean isCookieUrl(String url) {
        return false;
    }

    /**
     * getOpenId, getUserName, getToken and getImei pass through encodeUTF, so null or empty gives
     * an empty cookie; getUfsid is stored as returned.
     */
    public abstract String getOpenId();

    public abstract String getUserName();

    public abstract String getUfsid();

    public abstract String getImei();

    public abstract String getToken();

    public abstract boolean isLogin();

    @TargetApi(21)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        String uri = webResourceRequest.getUrl().toString();
        String method = webResourceRequest.getMethod();
        Map requestHeaders = webResourceRequest.getRequestHeaders();
        return super.shouldInterceptRequest(webView, webResourceRequest);
    }

    /**
     * True keeps the WebView from loading the url; false lets it load normally.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        Intent parseUri;
        WebViewLog.debug("HtmlWebViewClient", "commonWebView shouldOverrideUrlLoading " + url);
        if (mBridge != null && !TextUtils.isEmpty(url) && url.startsWith("jsbridge")) {
            String decode;
            // A malformed escape such as a lone "%" throws IllegalArgumentException and the raw
            // url is used; other failures give null, so the url is not consumed and falls through
            // to normal handling.
            try {
                decode = URLDecoder.decode(url, "utf-8");
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                decode = url;
            } catch (UnsupportedEncodingException e2) {
                e2.printStackTrace();
                decode = null;
            } catch (Exception e3) {
                e3.printStackTrace();
                decode = null;
            }
            if (!TextUtils.isEmpty(decode)) {
                mBridge.execute(decode);
                mBridge.flush();
                return true;
            }
        }
        setBaseCookies(url);
        try {
            parseUri = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        } catch (Exception e4) {
            WebViewLog.error("HtmlWebViewClient", TextUtil.buildThree("Bad URI ", url, ": ").append(e4.getMessage()).toString());
            return false;
        }
        // Clearing component and selector stops the url from naming a specific activity, so
        // resolution uses only action, data and the browsable category; setSelector needs API 15.
        parseUri.addCategory(Intent.CATEGORY_BROWSABLE);
        parseUri.setComponent(null);
        if (Build.VERSION.SDK_INT >= 15) {
            parseUri.setSelector(null);
        }
        if (ACCEPTED_URI_SCHEMA.matcher(url).matches()) {
            return false;
        }
        if (this.mContext == null) {
            return false;
        }
        ResolveInfo resolveActivity = this.mContext.getPackageManager().resolveActivity(parseUri, 0);
        // A url nothing can handle is swallowed: true means neither the WebView nor an app opens
        // it.
        if (resolveActivity == null) {
            return true;
        }
        String packageName = null;
        try {
            String scheme = Uri.parse(url).getScheme();
            // A scheme listed in SCHEME_MAPS pins the intent to the mapped package.
            if (SCHEME_MAPS.containsKey(scheme)) {
                packageName = SCHEME_MAPS.get(scheme);
            }
        } catch (Exception e6) {
            e6.printStackTrace();
        }
        try {
            // The new-task flag is added only for another app: for an unmapped scheme the resolved
            // activity's package is compared with ours, and for a mapped one the SCHEME_MAPS
            // package is.
            if (TextUtils.isEmpty(packageName)) {
                if (resolveActivity.activityInfo == null || !this.mContext.getPackageName().equals(resolveActivity.activityInfo.packageName)) {
                    parseUri.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            } else {
                if (!packageName.equals(this.mContext.getPackageName())) {
                    parseUri.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                parseUri.setPackage(packageName);
            }
            Activity activity = null;
            if (this.mCommonWebView != null) {
                activity = this.mCommonWebView.getActivity();
            }
            // Without an activity the url still counts as handled and is dropped.
            if (activity == null) {
                return true;
            }
            activity.startActivity(parseUri);
            return true;
        } catch (Exception e5) {
            // If launching throws, false hands the url back to the WebView.
            WebViewLog.info("HtmlWebViewClient", "cannot start activity");
            return false;
        }
    }

    public abstract String getValueForCookies(HashMap<String, String> map);

    /**
     * Returns "" for null or empty input and otherwise form-url-encoded text, e.g. "a b&c" becomes
     * "a+b%26c"; on an encoding failure the input comes back unchanged.
     */
    public static String encodeUTF(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return value;
        }
    }
}

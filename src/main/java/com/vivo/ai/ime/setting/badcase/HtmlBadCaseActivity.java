/*
 * Shows a web page inside a CommonWebView, but only after checking that its host is on a fixed
 * allowlist, and shows an error panel when there is no network or the load fails. onCreate takes
 * the URL from an "imanager" deep link's "url" query parameter or from the "loadUrl" extra,
 * adjusts it for night mode, writes cookies taken from the intent extras, and ends in
 * checkNetConnected. checkNetConnected either shows the error panel or calls startLoadUrl. The
 * inner web view client handles load errors, JS bridge URLs and links that open other apps, and
 * onNewIntent reloads for a new deep link. mCurrentLoadUrl is the shared state that every load
 * path reads.
 */
package com.vivo.ai.ime.setting.badcase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.devicestate.DeviceStateManager;
import app.network.NetworkUtils;
import app.util3.CommonUtils;
import app.util3.ImeLog;
import app.webview.BaseWebViewClient;
import app.webview.FullScreenUtil;
import app.webview.JsInterfaceBase;
import app.webview.WebBridge;
import app.webview.WebViewLog;

import com.vivo.ai.ime.setting.R;
import com.vivo.ai.ime.setting.activity.PreferenceActivityCompat;
import com.vivo.ai.ime.vcodeless.PluginAgent;
import com.vivo.ic.webview.CommonWebView;
import com.xiaojinzi.component.anno.RouterAnno;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URLDecoder;
import java.util.HashMap;

/**
 * Serves as the click listener for both error-panel buttons; the views are bound in onCreate and
 * must exist before checkNetConnected or any client callback touches them.
 */
@RouterAnno(host = "html", path = "htmlBadCaseActivity")
public class HtmlBadCaseActivity extends PreferenceActivityCompat implements View.OnClickListener {
    private static final String TAG = "HtmlBadCaseActivity";
    /**
     * Script URL evaluated on the page in night mode; the static block picks it once, by region.
     */
    public static String FAQ_NIGHTMODE_JS_FUNC; // FAQ night-mode related.
    /**
     * Query fragment appended to the launch URL in night mode; it begins with '&', so onCreate
     * first adds a '?' when the URL has none.
     */
    public static String FAQ_URL_EXTRA_VALUE; // FAQ night-mode related.

    /**
     * Filled only on the domestic cookie path and cleared before each fill; a missing string extra
     * is stored as a null value and a missing vvc_av as "-1".
     */
    public HashMap<String, String> mCookies = new HashMap<String, String>();
    /**
     * Kept so onRequestPermissionsResult can reach its mUploader.
     */
    public CommonWebChromeClient mChromeClient;
    /**
     * Single source for every load: set in onCreate or onNewIntent and read by startLoadUrl.
     */
    public String mCurrentLoadUrl;
    public Intent mIntent;
    public CommonWebView mWebView;
    public TextView mRetryView;
    public TextView mSettingView;
    public LinearLayout mErrorView;
    public TextView mErrorText;

    /**
     * Hosts accepted by isNeedLoadUrl, matched either exactly or as a parent domain.
     */
    public String[] mSecureUrlArrays = {
            "company.example", "company-cn.example", "company-test.example", "company-global.example",
            "company-intl.example", "faq.example"
    };


    static {
        // Runs once when the class loads, so a region change while the process lives doesn't
        // switch these values.
        if (CommonUtils.isOverseas()) {
            FAQ_NIGHTMODE_JS_FUNC = "javascript:VIVO_FAQ_WEBVIEW_TOGGLE_NIGHT()";
            FAQ_URL_EXTRA_VALUE = "&nightMode=true";
        } else {
            FAQ_NIGHTMODE_JS_FUNC = "javascript:VIVO_WEBVIEW_TOGGLE_NIGHT()";
            FAQ_URL_EXTRA_VALUE = "&skin=night";
        }
    }

    /**
     * Order matters here: views and clients are set up first, then the URL is chosen, checked and
     * given cookies, and the load starts only at the end through checkNetConnected.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        ImeLog.debug(TAG, "onCreate");
        // Must come before super.onCreate and setContentView, because requesting a window feature
        // after content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.html_activity);
        mWebView = (CommonWebView) this.findViewById(R.id.webview);
        mErrorView = (LinearLayout) this.findViewById(R.id.errorLayout);
        mErrorText = (TextView) this.findViewById(R.id.errorText);
        mRetryView = (TextView) this.findViewById(R.id.retryView);
        mSettingView = (TextView) this.findViewById(R.id.settingView);
        mRetryView.setOnClickListener(this);
        mSettingView.setOnClickListener(this);

        // Passing true also deletes disk-cached files, so each launch fetches fresh content.
        mWebView.clearCache(true);

        mChromeClient = new CommonWebChromeClient(this);
        mWebView.setWebChromeClient(mChromeClient);
        // The activity's CommonWebView is passed both as the bridge and as the view; the client
        // holds this activity only through a weak reference.
        mWebView.setWebViewClient(new MyHtmlWebViewClient(this, mWebView, mWebView));

        mWebView.a(false);

        // Process-wide switch that turns off remote debugging for every WebView in the app.
        WebView.setWebContentsDebuggingEnabled(false);

        mIntent = getIntent();
        boolean needCookie = mIntent.getBooleanExtra("needCookie", false);
        Uri data = mIntent.getData();

        String scheme = null;
        if (data != null) {
            scheme = data.getScheme();
        }

        // Deep links with scheme "imanager" carry the target in the "url" query parameter; any
        // other launch reads the "loadUrl" extra.
        if (TextUtils.equals(scheme, "imanager")) { // deeplink
            if (data != null) {
                mCurrentLoadUrl = data.getQueryParameter("url");
                if (TextUtils.isEmpty(mCurrentLoadUrl)) {
                    ImeLog.debug(TAG, "deeplink url is wrong, finish.");
                    // finish() doesn't return, so execution continues; the empty URL is rejected
                    // again by the check below, which does return.
                    finish();
                }
                ImeLog.debug(TAG, "dl->url:"+mCurrentLoadUrl);
            }
        } else {
            mCurrentLoadUrl = mIntent.getStringExtra("loadUrl");
            // FAQ night-mode related.
            if (DeviceStateManager.getInstance().isNightMode()) {
                mCurrentLoadUrl = mCurrentLoadUrl + (mCurrentLoadUrl != null && !mCurrentLoadUrl.contains("?") ? "?" : "") + FAQ_URL_EXTRA_VALUE;
            }
        }

        if (TextUtils.isEmpty(mCurrentLoadUrl) || (!isNeedLoadUrl(mCurrentLoadUrl))) {
            ImeLog.debug(TAG, "secure check->url:"+mCurrentLoadUrl);
            finish();
            return;
        }
        if (!TextUtils.isEmpty(mCurrentLoadUrl)) {
            // startsWith("http") also matches https, so such URLs are kept as they are.
            if (!(mCurrentLoadUrl.startsWith("http"))) {
                mCurrentLoadUrl = "http://" + mCurrentLoadUrl;
            }
            if (!(mCurrentLoadUrl.contains("?"))) {
                mCurrentLoadUrl += "?";
            }
        }

        // Cookies are written only when the caller sets needCookie. They are set on the final URL
        // before any load, so the first request already carries them.
        if (needCookie) {
           if (!CommonUtils.isOverseas()) { // domestic handle
               String url = mCurrentLoadUrl;
               Bundle extras = mIntent.getExtras();
               if (!TextUtils.isEmpty(url) && extras != null) {
                   mCookies.clear();
                   CookieManager cm = CookieManager.getInstance();
                   cm.setAcceptCookie(true);
                   // Every existing WebView cookie is dropped first, so the page sees only the
                   // values from this intent.
                   cm.removeSessionCookie();
                   cm.removeAllCookie();

                   ImeLog.debug(TAG,"setCookies");
                   // From Android 10 (Q) the vvc_vaid extra is sent, and earlier versions send
                   // vvc_imei instead; only one of the two is written.
                   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                       String vvc_vaid =  extras.getString("vvc_vaid", null);
                       ImeLog.debug(TAG, "vvc_vaid = " + vvc_vaid);
                       mCookies.put("vvc_vaid", vvc_vaid);
                       if (vvc_vaid != null) {
                           String cookieValue = "vvc_vaid=" + vvc_vaid + ";path=/;";
                           cm.setCookie(url, cookieValue);
                       }
                   } else {
                       String vvc_imei = extras.getString("vvc_imei", null);
                       ImeLog.debug(TAG, "vvc_imei = " + vvc_imei);
                       mCookies.put("vvc_imei", vvc_imei);
                       if (vvc_imei != null) {
                           String cookieValue = "vvc_imei=" + vvc_imei + ";path=/;";
                           cm.setCookie(url, cookieValue);
                       }
                   }

                   String vvc_app_version = extras.getString("vvc_app_version", null);
                   mCookies.put("vvc_app_version", vvc_app_version);
                   ImeLog.debug(TAG, "vvc_app_version = " + vvc_app_version);
                   if (vvc_app_version != null) {
                       String cookieValue = "vvc_app_version=" + vvc_app_version + ";path=/;";
                       cm.setCookie(url, cookieValue);
                   }

                   String vvc_model = extras.getString("vvc_model", null);
                   mCookies.put("vvc_model", vvc_model);
                   ImeLog.debug(TAG, "vvc_model = " + vvc_model);
                   if (vvc_model != null) {
                       String cookieValue = "vvc_model=" + vvc_model + ";path=/;";
                       cm.setCookie(url, cookieValue);
                   }

                   // Read as an int, with -1 meaning absent. The global path reads the same key as
                   // a String, so the caller must put the type that matches the region.
                   int vvc_av = extras.getInt("vvc_av", -1);
                   mCookies.put("vvc_av", String.valueOf(vvc_av));
                   ImeLog.debug(TAG, "vvc_av = " + vvc_av);
                   if (vvc_av != -1) {
                       String cookieValue = "vvc_av=" + vvc_av + ";path=/;";
                       cm.setCookie(url, cookieValue);
                   }

                   // Flushes the cookie store so the values are persisted before the load starts.
                   CookieSyncManager.getInstance().sync();
               }
           } else { //global handle
               // Clears cookies the same way as the domestic path, but doesn't fill mCookies and
               // writes more extras.
               String url = mCurrentLoadUrl;
               Bundle extras = mIntent.getExtras();
               if (!TextUtils.isEmpty(url) && extras != null) {
                   CookieManager cookies = CookieManager.getInstance();
                   cookies.setAcceptCookie(true);
                   cookies.removeSessionCookie();
                   cookies.removeAllCookie();

                   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                       String vvc_vaid = extras.getString("vvc_vaid", null);
                       ImeLog.debug(TAG, "vvc_vaid = " + vvc_vaid);
                       if (vvc_vaid != null) {
                           String vvc_vaid_cookie = "vvc_vaid=" + vvc_vaid + ";path=/;";
                           cookies.setCookie(url, vvc_vaid_cookie);
                       }
                   } else {
                       String vvc_imei = extras.getString("vvc_imei", null);
                       ImeLog.debug(TAG, "vvc_imei = " + vvc_imei);
                       if (vvc_imei != null) {
                           String vvc_imei_cookie = "vvc_imei=" + vvc_imei + ";path=/;";
                           cookies.setCookie(url, vvc_imei_cookie);
                       }
                   }

                   String vvc_app_version = extras.getString("vvc_app_version", null);
                   ImeLog.debug(TAG, "vvc_app_version = " + vvc_app_version);
                   if (vvc_app_version != null) {
                       String vvc_app_version_cookie = "vvc_app_version=" + vvc_app_version + ";path=/;";
                       cookies.setCookie(url, vvc_app_version_cookie);
                   }

                   String vvc_model = extras.getString("vvc_model", null);
                   ImeLog.debug(TAG, "vvc_model = " + vvc_model);
                   if (vvc_model != null) {
                       String vvc_model_cookie = "vvc_model=" + vvc_model + ";path=/;";
                       cookies.setCookie(url, vvc_model_cookie);
                   }

                   String vvc_av = extras.getString("vvc_av", null);
                   ImeLog.debug(TAG, "vvc_av = " + vvc_av);
                   if (vvc_av != null) {
                       String vvc_av_cookie = "vvc_av=" + vvc_av + ";path=/;";
                       cookies.setCookie(url, vvc_av_cookie);
                   }

                   String vvc_p = extras.getString("vvc_p", null);
                   ImeLog.debug(TAG, "vvc_p = " + vvc_p);
                   String vvc_p_cookie = "vvc_p=" + vvc_p + ";path=/;";
                   cookies.setCookie(url, vvc_p_cookie);

                   String vvc_openid = extras.getString("vvc_openid", null);
                   ImeLog.debug(TAG, "vvc_openid = " + vvc_openid);
                   String vvc_openid_cookie = "vvc_openid=" + vvc_openid + ";path=/;";
                   cookies.setCookie(url, vvc_openid_cookie);

                   String vvc_status = extras.getString("vvc_status", null);
                   ImeLog.debug(TAG, "vvc_status = " + vvc_status);
                   String vvc_status_cookie = "vvc_status=" + vvc_status + ";path=/;";
                   cookies.setCookie(url, vvc_status_cookie);

                   String vvc_q = extras.getString("vvc_q", null);
                   ImeLog.debug(TAG, "vvc_q = " + vvc_q);
                   String vvc_q_cookie = "vvc_q=" + vvc_q + ";path=/;";
                   cookies.setCookie(url, vvc_q_cookie);

                   String vvc_r = extras.getString("vvc_r", null);
                   ImeLog.debug(TAG, "vvc_r = " + vvc_r);
                   String vvc_r_cookie = "vvc_r=" + vvc_r + ";path=/;";
                   cookies.setCookie(url, vvc_r_cookie);

                   String vvc_has = extras.getString("vvc_has", null);
                   ImeLog.debug(TAG, "vvc_has = " + vvc_has);
                   String vvc_has_cookie = "vvc_has=" + vvc_has + ";path=/;";
                   cookies.setCookie(url, vvc_has_cookie);

                   String vvc_k = extras.getString("vvc_k", null);
                   ImeLog.debug(TAG, "vvc_k = " + vvc_k);
                   String vvc_k_cookie = "vvc_k=" + vvc_k + ";path=/;";
                   cookies.setCookie(url, vvc_k_cookie);

                   String vvc_s = extras.getString("vvc_s", null);
                   ImeLog.debug(TAG, "vvc_s = " + vvc_s);
                   String vvc_s_cookie = "vvc_s=" + vvc_s + ";path=/;";
                   cookies.setCookie(url, vvc_s_cookie);

                   String vvc_elapsed_time = extras.getString("vvc_elapsedtime", null);
                   ImeLog.debug(TAG, "vvc_elapsedtime = " + vvc_elapsed_time);
                   if (vvc_elapsed_time != null) {
                       String vvc_elapsedtime_cookie = "vvc_elapsedtime=" + vvc_elapsed_time + ";path=/;";
                       cookies.setCookie(url, vvc_elapsedtime_cookie);
                   }
                   String vvc_pn = extras.getString("vvc_pn", null);
                   ImeLog.debug(TAG, "vvc_pn = " + vvc_pn);
                   if (vvc_pn != null) {
                       String vvc_pn_cookie = "vvc_pn=" + vvc_pn + ";path=/;";
                       cookies.setCookie(url, vvc_pn_cookie);
                   }
                   String vvc_country_code = extras.getString("vvc_country_code", null);
                   ImeLog.debug(TAG, "vvc_country_code = " + vvc_country_code);
                   if (vvc_country_code != null) {
                       String vvc_country_cookie = "vvc_country_code=" + vvc_country_code + ";path=/;";
                       cookies.setCookie(url, vvc_country_cookie);
                   }
                   String vvc_language_code = extras.getString("vvc_language_code", null);
                   ImeLog.debug(TAG, "vvc_language_code = " + vvc_language_code);
                   if (vvc_language_code != null) {
                       String vvc_language_code_cookie = "vvc_language_code=" + vvc_language_code + ";path=/;";
                       cookies.setCookie(url, vvc_language_code_cookie);
                   }
                   String vvc_state_code = extras.getString("vvc_state_code", null);
                   ImeLog.debug(TAG, "vvc_state_code = " + vvc_state_code);
                   if (vvc_state_code != null) {
                       String vvc_state_code_cookie = "vvc_state_code=" + vvc_state_code + ";path=/;";
                       cookies.setCookie(url, vvc_state_code_cookie);
                   }
                   String vvc_rv = extras.getString("vvc_rv", null);
                   ImeLog.debug(TAG, "vvc_rv = " + vvc_rv);
                   if (vvc_rv != null) {
                       String vvc_rv_cookie = "vvc_rv=" + vvc_rv + ";path=/;";
                       cookies.setCookie(url, vvc_rv_cookie);
                   }
                   String vvc_an = extras.getString("vvc_an", null);
                   ImeLog.debug(TAG, "vvc_an = " + vvc_an);
                   if (vvc_an != null) {
                       String vvc_an_cookie = "vvc_an=" + vvc_an + ";path=/;";
                       cookies.setCookie(url, vvc_an_cookie);
                   }

                   CookieSyncManager.getInstance().sync();
               }
           }
        }

        // Enabled after both clients are installed and before any load starts.
        mWebView.getSettings().setJavaScriptEnabled(true);

        // FAQ night-mode related.
        if (DeviceStateManager.getInstance().isNightMode()) {
            try {
                // Posting defers the script until onCreate has returned, by which time
                // checkNetConnected has already issued the load; an exception from post is only
                // logged.
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.evaluateJavascript(FAQ_NIGHTMODE_JS_FUNC, null);
                    }
                });
            } catch (Exception e) {
                ImeLog.error(TAG, "FAQ night-mode error:" + e);
            }
        }
        // Starts the load, or shows the error panel when offline.
        checkNetConnected();
    }

    /**
     * Returns true only when the URL's host equals an allowlisted entry or ends with "." plus one.
     * For example, "help.faq.example" passes through the suffix ".faq.example", while
     * "otherfaq.example" fails because it lacks the dot. A URL that URI.create rejects, or one
     * with no host, returns false.
     */
    public final boolean isNeedLoadUrl(String url) {
        String domain = getDomain(url);
        if (domain == null) {
            return false;
        }
        try {
            for (int i = 0; i < mSecureUrlArrays.length; i++) {
                // Accept the listed domain itself or one of its subdomains.
                String host = getDomain(url);
                if (host.equals(mSecureUrlArrays[i]) || host.endsWith("." + mSecureUrlArrays[i])) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            ImeLog.error(TAG, "Filter un-secure url error:" + e.getMessage());
        }
        return false;
    }

    /**
     * Returns the host from java.net.URI, or null when parsing throws (e.g. a space in the URL) or
     * when the URL has no authority, as with "faq.example/help".
     */
    public final String getDomain(String url) {
        String hostname = null;
        try {
            URI uri = URI.create(url);
            hostname = uri.getHost();
        } catch (Exception e) {
            ImeLog.error(TAG, "Exception: " + e.getMessage());
        }
        return hostname;
    }

    /**
     * When offline, shows the error panel with the no-network message and hides the web view
     * instead of loading; INVISIBLE keeps the view's layout space.
     */
    public void checkNetConnected() {
        if (!(NetworkUtils.isConnected(this))) {
            String text = getResources().getString(R.string.no_network_message);
            mErrorView.setVisibility(View.VISIBLE);
            mErrorText.setText(text);
            mWebView.setVisibility(View.INVISIBLE);
            return;
        }
        startLoadUrl();
    }

    @Override
    public void onClick(View v) {
        // Hands the click to PluginAgent before the app handles it.
        PluginAgent.onClick(v);
        ImeLog.debug(TAG, "HtmlBadCase onClick");
        int id = v.getId();
        if (id == R.id.retryView) {
            // Retry checks connectivity again and leaves the error panel up while still offline.
            if (!(NetworkUtils.isConnected(this))) {
                String text = getResources().getString(R.string.no_network_message);
                mErrorView.setVisibility(View.VISIBLE);
                mErrorText.setText(text);
                mWebView.setVisibility(View.INVISIBLE);
                return;
            }
            mErrorView.setVisibility(View.GONE);
            // Drops the back/forward list before reloading, so the new load starts with fresh
            // history.
            mWebView.clearHistory();
            startLoadUrl();
        } else if (id == R.id.settingView) {
            // Opens the system Settings screen via ACTION_SETTINGS.
            Intent startSettings = new Intent();
            startSettings.setAction(Settings.ACTION_SETTINGS);
            startActivity(startSettings);
        }

    }

    /**
     * A non-static inner class, so it reads the outer activity's members directly, and it also
     * reaches the creating activity through mReference.
     */
    private class MyHtmlWebViewClient extends BaseWebViewClient {
        /**
         * Weak so the client doesn't keep a destroyed activity alive; it stays null when the
         * context passed in isn't an Activity.
         */
        public WeakReference<HtmlBadCaseActivity> mReference = null;

        public MyHtmlWebViewClient(Context context, WebBridge bridge, CommonWebView webView) {
            super(context, bridge, webView);
            if (context !=null && context instanceof Activity) {
                mReference = new WeakReference<>((HtmlBadCaseActivity) context);
            }
        }

        @Override
        public void onReceivedError(
                WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            ImeLog.debug(TAG, "onReceivedError " + errorCode + ", failingUrl = " + failingUrl
                    + ", description = " + description);
            try {
                // Stops the current load before the error panel replaces the web view.
                view.stopLoading();
            } catch (Exception e) {
                ImeLog.error(TAG, e.toString());
            }
            final HtmlBadCaseActivity html5Activity = mReference.get();
            if (html5Activity == null || null == mWebView) {
                return;
            }
            // The retry button hides this panel again and reloads through startLoadUrl.
            html5Activity.mErrorView.setVisibility(View.VISIBLE);
            html5Activity.mWebView.setVisibility(View.INVISIBLE);
        }

        @Override
        public JsInterfaceBase buildJsInterface() {
            return new JsInterfaceBase() {
                @Override
                public void login(String jsData, String jsCallback) {
                }

                @Override
                public void share(String jsData, String jsCallback) {
                }

                /**
                 * Full screen display in webview
                 */
                @Override
                public void webViewFull(String jsData, String jsCallback) {
                    final HtmlBadCaseActivity mainActivity = mReference.get();
                    if (mainActivity == null) {
                        return;
                    }
                    // Runs only while the activity is still reachable through mReference.
                    FullScreenUtil.fullScreen(mainActivity, false, null);
                }
            };
        }

        /**
         * This client supplies no user identity: each of these getters returns an empty string,
         * and isLogin returns false.
         */
        @Override
        public String getImei() {
            return "";
        }

        @Override
        public String getOpenId() {
            return "";
        }

        @Override
        public String getToken() {
            return "";
        }

        @Override
        public String getUfsid() {
            return "";
        }

        @Override
        public String getUserName() {
            return "";
        }

        @Override
        public boolean isLogin() {
            return false;
        }

        @Override
        public String getValueForCookies(HashMap<String, String> attrsMap) {
            return null;
        }

        /**
         * Reuses the host allowlist, so the hosts that may be loaded are the ones treated as
         * cookie URLs.
         */
        @Override
        public boolean isCookieUrl(String url) {
            return isNeedLoadUrl(url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            final HtmlBadCaseActivity html5Activity = mReference.get();
            Log.d(TAG, "shouldOverrideUrlLoading url = " + url);
            // Any navigation first clears the error state, so a link followed after a failure
            // shows the web view again.
            if (html5Activity != null && null != mWebView) {
                if (html5Activity.mErrorView.getVisibility() != View.GONE) {
                    html5Activity.mErrorView.setVisibility(View.GONE);
                }
                if (html5Activity.mWebView.getVisibility() != View.VISIBLE) {
                    html5Activity.mWebView.setVisibility(View.VISIBLE);
                }
            }
            WebViewLog.debug("HtmlWebViewClient", "commonWebView shouldOverrideUrlLoading " + url);
            // JSBridge
            if (this.mBridge != null
                    && (!TextUtils.isEmpty(url) && url.startsWith("jsbridge"))) {
                String decodeUrl = null;
                try {
                    decodeUrl = URLDecoder.decode(url, "utf-8");
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    decodeUrl = url;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(decodeUrl)) {
                    this.mBridge.execute(decodeUrl);
                    this.mBridge.flush();
                    return true;
                }
            }

            setBaseCookies(url);
            Intent intent;
            try {
                // Flag 1 is Intent.URI_INTENT_SCHEME, so "intent:" URIs are parsed into full
                // intents; a URI that fails to parse is left to the WebView by returning false.
                intent = Intent.parseUri(url, 1);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // Clearing the component and selector and adding BROWSABLE means the intent
                // resolves only through browsable intent filters, not through a component named in
                // the URL.
                intent.setComponent(null);
                intent.setSelector(null);
            } catch (Exception e) {
                WebViewLog.error("HtmlWebViewClient" , "Bad URI " + url + ": " + e.getMessage());
                return false;
            }
            // Schemes matching ACCEPTED_URI_SCHEMA are loaded by the WebView itself.
            if (ACCEPTED_URI_SCHEMA.matcher(url).matches()) {
                return false;
            }
            if (mContext == null) {
                return false;
            }
            PackageManager packageManager = mContext.getPackageManager();
            ResolveInfo info = packageManager.resolveActivity(intent, 0);
            // When no activity resolves, the method falls to its final return true, so the URL is
            // consumed and nothing is loaded.
            if (info != null) {
                String packagename = null;
                try {
                    String scheme = Uri.parse(url).getScheme();
                    // A scheme found in SCHEME_MAPS pins the intent to that package; otherwise the
                    // resolved activity's package decides the flags.
                    if (SCHEME_MAPS.containsKey(scheme)) {
                        packagename = SCHEME_MAPS.get(scheme);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (!TextUtils.isEmpty(packagename)) {
                        if (!packagename.equals(mContext.getPackageName())) {
                            // NEW_TASK is added when the target package differs from this app's,
                            // so the other app opens in its own task.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        intent.setPackage(packagename);
                    } else {
                        if (!mContext.getPackageName().equals(info.resolvePackageName)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                    }

                    Activity activity = null;
                    if (mCommonWebView != null) {
                        activity = mCommonWebView.getActivity();
                    }

                    if (activity != null) {
                        activity.startActivity(intent);
                    }
                    // Returns true even when no activity is available and nothing is started; only
                    // an exception from startActivity leads to false.
                    return true;
                } catch (Exception e) {
                    WebViewLog.info("HtmlWebViewClient", "cannot start activity");
                }

                return false;
            }
            return true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        ImeLog.debug(TAG, "keyCode = " + keyCode);
        // The back key is consumed when mWebView.b(-1) returns true; otherwise the activity's
        // default key handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (mWebView.b(-1))) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mWebView != null) {
            // Forwards every result to the web view after the base class has seen it.
            mWebView.a(requestCode, resultCode, data);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        boolean needLoad = false;
        Uri data = intent.getData();
        String scheme = null;
        if (data != null) {
            scheme = data.getScheme();
        }
        // Only "imanager" deep links trigger a reload; any other new intent leaves the current
        // page as it is.
        if (TextUtils.equals(scheme, "imanager")) { // deeplink
            if (data != null) {
                mCurrentLoadUrl = data.getQueryParameter("url");
                // Both the empty check and the host check happen here. Unlike onCreate, no
                // night-mode suffix, http prefix or '?' is added.
                if (TextUtils.isEmpty(mCurrentLoadUrl) || !isNeedLoadUrl(mCurrentLoadUrl)) {
                    ImeLog.debug(TAG, "deeplink url is wrong, finish.");
                    finish();
                } else {
                    needLoad = true;
                }
            }
        }
        if (needLoad) {
            mWebView.clearCache(true);
            CookieManager cookie = CookieManager.getInstance();
            // All cookies are removed and none are written again, so the new page loads without
            // the intent cookies from onCreate.
            cookie.removeAllCookie();
            // Loads directly, skipping the network check that onCreate goes through.
            startLoadUrl();
        }
    }

    /**
     * Does nothing when the URL is empty or the view is null; otherwise it makes the view visible
     * again in case the error panel had hidden it.
     */
    public void startLoadUrl() {
        if (!TextUtils.isEmpty(mCurrentLoadUrl) && mWebView != null) {
            ImeLog.debug(TAG, "startLoadUrl");
            mWebView.setVisibility(View.VISIBLE);
            mWebView.loadUrl(mCurrentLoadUrl);
        }
    }

    @Override
    public void onDestroy() {
        if (null != mWebView) {
            // Clients are detached before destroy so no callback reaches the activity after it is
            // torn down.
            mWebView.stopLoading();
            mWebView.removeAllViews();
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            mWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
            // pauseTimers pauses layout, parsing and JavaScript timers for every WebView in the
            // process, not only this one; onResume resumes them.
            mWebView.pauseTimers();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.resumeTimers();
            mWebView.onResume();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Notify the uploader once when the camera was allowed; else the page's request ends empty.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Only the first result is checked; an empty grantResults array, as when the request
            // is interrupted, takes the cancel branch.
            mChromeClient.mUploader.a();
        } else {
            mChromeClient.mUploader.cancel();
        }
    }
}

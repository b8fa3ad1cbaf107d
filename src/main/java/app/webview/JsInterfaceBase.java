package app.webview;

import android.content.Context;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.vivo.ic.webview.CommonWebView;

/**
 * What the page may call: each function is registered on the bridge under its name and runs with
 * the call's data and callback. login and share are the page owner's; exit goes back, hideKeyboard
 * hides the soft keyboard, webViewFull does nothing unless the page owner makes it go full screen.
 */
public abstract class JsInterfaceBase {
    public Context mContext;
    public CommonWebView mWebView;
    public WebBridge mBridge;
    public InputMethodManager mInputMethodManager;

    public void setContext(Context context, CommonWebView webView) {
        mContext = context;
        mWebView = webView;
        mInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public void setBridgeImpl(WebBridge bridge) {
        mBridge = bridge;
        if (bridge == null) {
            return;
        }
        bridge.register("login", this::login, null);
        bridge.register("share", this::share, null);
        bridge.register("exit", this::exit, null);
        bridge.register("webViewFull", this::webViewFull, null);
        bridge.register("hideKeyboard", this::hideKeyboard, null);
    }

    public abstract void login(String data, String callback);

    public abstract void share(String data, String callback);

    public void exit(String data, String callback) {
        mWebView.post(new BackPressRunnable(this));
    }

    public void webViewFull(String data, String callback) {
    }

    public void hideKeyboard(String data, String callback) {
        mWebView.post(new HideKeyboardRunnable(this));
    }

    /** A call that came without data is logged. */
    public void checkNull(String data) {
        if (TextUtils.isEmpty(data)) {
            WebViewLog.error("HtmlWebViewClient", "js call without data");
        }
    }
}

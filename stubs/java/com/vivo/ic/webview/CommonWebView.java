package com.vivo.ic.webview;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import app.webview.BaseWebChromeClient;
import app.webview.BasicCallback;
import app.webview.WebBridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the vendor web-view SDK's CommonWebView: a WebView that is also its page's JS bridge.
 * A call comes as a URL jsbridge://NAME/CALLBACK?DATA (CALLBACK may be left out); execute queues it
 * and flush runs each queued call's function registered under NAME with (DATA, CALLBACK).
 */
public class CommonWebView extends WebView implements WebBridge {
    private final Map<String, BasicCallback> functions = new HashMap<>();
    private final List<String[]> pending = new ArrayList<>();
    private boolean baseCookies = true;

    public CommonWebView(Context context) {
        this(context, null);
    }

    /** Like a browser view, it sets up the cookie store's sync, so its page's cookies can be synced. */
    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        CookieSyncManager.createInstance(context);
    }

    /** Whether the web-view client sets its base cookies on this view (on unless turned off). */
    public boolean d() {
        return baseCookies;
    }

    public void a(boolean setBaseCookies) {
        baseCookies = setBaseCookies;
    }

    /** Goes [steps] through the history when it can; false when there is nowhere to go. */
    public boolean b(int steps) {
        if (!canGoBackOrForward(steps)) {
            return false;
        }
        goBackOrForward(steps);
        return true;
    }

    /** A file chooser's result, handed on to the page's chrome client that opened the chooser. */
    public void a(int requestCode, int resultCode, Intent data) {
        if (getWebChromeClient() instanceof BaseWebChromeClient) {
            ((BaseWebChromeClient) getWebChromeClient()).mUploader.onResult(resultCode);
        }
    }

    /** The activity this view lives in, or null. */
    public Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    public void register(String name, BasicCallback callback, String description) {
        functions.put(name, callback);
    }

    @Override
    public BasicCallback getFunction(String name) {
        return functions.get(name);
    }

    @Override
    public void execute(String url) {
        String rest = url.substring(url.indexOf("://") + 3);
        int query = rest.indexOf('?');
        String data = query < 0 ? "" : rest.substring(query + 1);
        String path = query < 0 ? rest : rest.substring(0, query);
        int slash = path.indexOf('/');
        String name = slash < 0 ? path : path.substring(0, slash);
        String callback = slash < 0 ? "" : path.substring(slash + 1);
        if (!TextUtils.isEmpty(name)) {
            pending.add(new String[]{name, data, callback});
        }
    }

    @Override
    public void flush() {
        List<String[]> calls = new ArrayList<>(pending);
        pending.clear();
        for (String[] call : calls) {
            BasicCallback function = functions.get(call[0]);
            if (function != null) {
                function.onResult(call[1], call[2]);
            }
        }
    }
}

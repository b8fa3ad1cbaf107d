package app.webview;

import com.vivo.ic.webview.CommonWebView;

/**
 * Defers a single loadUrl call; webView and url are fixed at construction.
 */
public class UrlLoader implements Runnable {
    public final CommonWebView webView;
    public final String url;

    public UrlLoader(CommonWebView paramCommonWebView,String paramString)
    {
        this.webView = paramCommonWebView;
        this.url = paramString;
    }
    @Override
    public void run()
    {
        this.webView.loadUrl(this.url);
    }
}

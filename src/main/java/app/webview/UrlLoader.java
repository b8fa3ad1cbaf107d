/*
 * Packages a web view and a URL as a Runnable, so the load happens only when something later calls
 * run.
 */
package app.webview;

import com.vivo.ic.webview.CommonWebView;

public class UrlLoader implements Runnable {
    public final CommonWebView webView;
    public final String url;

    public UrlLoader(CommonWebView webView,String url)
    {
        this.webView = webView;
        this.url = url;
    }
    @Override
    public void run()
    {
        this.webView.loadUrl(this.url);
    }
}

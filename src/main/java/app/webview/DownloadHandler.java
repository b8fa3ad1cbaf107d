/*
 * Hands a WebView download to a view intent for its url, letting another app open it; the user
 * agent, disposition, mime type and length are ignored.
 */
package app.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.DownloadListener;

public class DownloadHandler implements DownloadListener {
    public Context context;

    public DownloadHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        Intent intent = new Intent("android.intent.action.VIEW");
        // Only an Activity context is used, since the intent carries no new-task flag; an empty
        // url or a missing handler means nothing opens.
        if (!TextUtils.isEmpty(url) && (this.context instanceof Activity)) {
            intent.setData(Uri.parse(url));
            try {
                this.context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

package com.vivo.speechsdk.module.asronline.websocket;

import android.net.Uri;
import android.text.TextUtils;

import com.vivo.speechsdk.module.api.net.IConnectionPolicy;

public final class ConnectionReusePolicy implements IConnectionPolicy {
    @Override // com.vivo.speechsdk.module.api.net.IConnectionPolicy
    public boolean isAvailable(Uri uri, Uri uri2) {
        String str = uri.getScheme() + uri.getAuthority() + uri.getPath();
        String str2 = uri2.getScheme() + uri2.getAuthority() + uri2.getPath();
        String queryParameter = uri.getQueryParameter("appid");
        String queryParameter2 = uri2.getQueryParameter("appid");
        boolean sameApp;
        // An appid on the first URI decides on its own. An empty first appid only matches an empty
        // second one, and empty business names on both sides count as equal.
        if (TextUtils.isEmpty(queryParameter)) {
            sameApp = TextUtils.isEmpty(queryParameter2);
            // Without an appid on either side, fall back to comparing the business name.
            if (sameApp) {
                String queryParameter3 = uri.getQueryParameter("business_name");
                String queryParameter4 = uri2.getQueryParameter("business_name");
                if (TextUtils.isEmpty(queryParameter3)) {
                    sameApp = TextUtils.isEmpty(queryParameter4);
                } else {
                    sameApp = queryParameter3.equals(queryParameter4);
                }
            }
        } else {
            sameApp = queryParameter.equals(queryParameter2);
        }
        return str.equals(str2) && sameApp;
    }
}

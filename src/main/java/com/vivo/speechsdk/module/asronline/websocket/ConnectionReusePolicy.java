/*
 * Decides whether a socket connection opened for oldUri can serve a request to newUri;
 * WebSocketService hands one to the factory for every socket it creates. Reuse needs the same
 * address and the same app identity.
 */
package com.vivo.speechsdk.module.asronline.websocket;

import android.net.Uri;
import android.text.TextUtils;

import com.vivo.speechsdk.module.api.net.IConnectionPolicy;

public final class ConnectionReusePolicy implements IConnectionPolicy {
    @Override // com.vivo.speechsdk.module.api.net.IConnectionPolicy
    public boolean isAvailable(Uri newUri, Uri oldUri) {
        String newAddress = newUri.getScheme() + newUri.getAuthority() + newUri.getPath();
        String oldAddress = oldUri.getScheme() + oldUri.getAuthority() + oldUri.getPath();
        String newAppId = newUri.getQueryParameter("appid");
        String oldAppId = oldUri.getQueryParameter("appid");
        boolean sameApp;
        // A new appid must equal the old one exactly; with no new appid, an old appid present on
        // the other side rules reuse out.
        if (TextUtils.isEmpty(newAppId)) {
            sameApp = TextUtils.isEmpty(oldAppId);
            // Without an appid on either side, fall back to comparing the business name.
            if (sameApp) {
                String newBusinessName = newUri.getQueryParameter("business_name");
                String oldBusinessName = oldUri.getQueryParameter("business_name");
                if (TextUtils.isEmpty(newBusinessName)) {
                    sameApp = TextUtils.isEmpty(oldBusinessName);
                } else {
                    sameApp = newBusinessName.equals(oldBusinessName);
                }
            }
        } else {
            sameApp = newAppId.equals(oldAppId);
        }
        return newAddress.equals(oldAddress) && sameApp;
    }
}

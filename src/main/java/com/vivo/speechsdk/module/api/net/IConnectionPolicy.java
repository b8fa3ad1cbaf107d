package com.vivo.speechsdk.module.api.net;

import android.net.Uri;

/**
 * Whether a pooled connection opened for oldUri may serve a request for newUri.
 */
public interface IConnectionPolicy {

    boolean isAvailable(Uri newUri, Uri oldUri);
}

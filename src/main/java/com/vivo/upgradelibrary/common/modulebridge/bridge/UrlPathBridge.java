package com.vivo.upgradelibrary.common.modulebridge.bridge;

import android.content.Context;

/**
 * The address of the upgrade query.
 */
public interface UrlPathBridge {
    String getUrlPath(Context context);
}

package com.vivo.upgradelibrary.common.domain;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Lets a global setting replace a server domain: the value stored under the key wins over the
 * default.
 */
public final class DomainHelper {
    public final Context context;

    public DomainHelper(Context context) {
        this.context = context;
    }

    public final String getDomain(String key, String defaultDomain, String module) {
        String domain = null;
        try {
            domain = Settings.Global.getString(context.getContentResolver(), key);
        } catch (Exception e) {
            // no override readable
        }
        return TextUtils.isEmpty(domain) ? defaultDomain : domain;
    }
}

package com.vivo.upgradelibrary.normal;

import android.text.TextUtils;

import com.vivo.upgradelibrary.common.modulebridge.bridge.StringProvider;

/**
 * The default text provider: texts pass through unchanged.
 */
public final class DefaultSettingsProvider implements StringProvider {

    @Override
    public final String getString(String str) {
        return str == null ? "" : str;
    }

    @Override
    public final String getStrings(String... strArr) {
        return TextUtils.join("", strArr);
    }

    @Override
    public final String getLocalized(String str) {
        return getString(str);
    }
}

package com.vivo.upgradelibrary.normal;

import android.text.TextUtils;

import com.vivo.upgradelibrary.common.modulebridge.bridge.StringProvider;

/**
 * The default text provider: texts pass through unchanged.
 */
public final class DefaultSettingsProvider implements StringProvider {

    @Override
    public final String getString(String text) {
        return text == null ? "" : text;
    }

    @Override
    public final String getStrings(String... texts) {
        return TextUtils.join("", texts);
    }

    @Override
    public final String getLocalized(String text) {
        return getString(text);
    }
}

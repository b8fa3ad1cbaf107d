package com.vivo.upgradelibrary.vivostyledialog.theme;

import android.content.Context;

/**
 * The vendor alert dialog style of ROM 2.5.1.
 */
public final class Rom251Theme extends ThemeBase {

    public Rom251Theme(Context context) {
        super(context);
    }

    @Override
    public final int getStyleResId() {
        return getVendorStyle("vivo:style/Theme.Vigour.Light.Dialog.Alert");
    }
}

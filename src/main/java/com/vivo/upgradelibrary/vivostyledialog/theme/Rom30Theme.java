package com.vivo.upgradelibrary.vivostyledialog.theme;

import android.content.Context;

/**
 * The vendor alert dialog style of ROM 3.0 and later.
 */
public final class Rom30Theme extends ThemeBase {

    public Rom30Theme(Context context) {
        super(context);
    }

    @Override
    public final int getStyleResId() {
        return getVendorStyle("vivo:style/Theme.Vigour.Light.Dialog.Alert");
    }
}

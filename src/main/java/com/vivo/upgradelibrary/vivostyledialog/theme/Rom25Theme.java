package com.vivo.upgradelibrary.vivostyledialog.theme;

import android.content.Context;

/**
 * The vendor alert dialog style of ROM 2.5.
 */
public final class Rom25Theme extends ThemeBase {

    public Rom25Theme(Context context) {
        super(context);
    }

    @Override
    public final int getStyleResId() {
        return getVendorStyle("vivo:style/Theme.bbk.AlertDialog");
    }
}

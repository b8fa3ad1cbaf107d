package com.vivo.upgradelibrary.vivostyledialog.theme;

import android.content.Context;

/**
 * The dialog theme chosen for this ROM: the style the upgrade dialogs are built with.
 */
public abstract class ThemeBase {
    public final Context mContext;

    public ThemeBase(Context context) {
        this.mContext = context;
    }

    public abstract int getStyleResId();

    /**
     * A style of the vendor framework by name, or 0 where it is absent.
     */
    public final int getVendorStyle(String name) {
        return mContext.getResources().getIdentifier(name, null, null);
    }
}

/*
 * Supplies the fallback dialog style by looking up, in the host app's package, the style named by
 * UpgradeModleBuilder.customDialogStyleXml.
 */
package com.vivo.upgradelibrary.vivostyledialog.theme;

import android.content.Context;

import com.vivo.upgradelibrary.UpgradeModleBuilder;

public final class DefaultTheme extends ThemeBase {
    @Override
    public final int getStyleResId() {
        // getIdentifier returns 0 when no style of that name exists.
        return this.mContext.getResources().getIdentifier(UpgradeModleBuilder.customDialogStyleXml, "style", this.mContext.getPackageName());
    }

    public DefaultTheme(Context context) {
        super(context);
    }
}

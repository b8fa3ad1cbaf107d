/*
 * Picks one dialog theme per process and caches it in a static field under a lock, so every call
 * after the first returns the same instance. The checks run in this order: a non-empty default
 * text on the upgrade dialog, a negative ROM version from VersionUtil, ROM 3.0 or above, then ROM
 * 2.51. If none of these match, the choice depends on which vivo alert styles resolve in the
 * resources.
 */
package com.vivo.upgradelibrary.vivostyledialog.theme;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.moduleui.dialog.manager.BaseUpgradeDialog;
import com.vivo.upgradelibrary.vivostyledialog.version.VersionUtil;

public final class ThemeHelper {
    /**
     * Zero-length array used only as the monitor that serializes theme creation in getTheme.
     */
    public static byte[] lock = new byte[0];
    public static ThemeBase currentTheme;

    public static ThemeBase getTheme(Context context) {
        synchronized (lock) {
            // Only the context from the first call builds the theme; later calls ignore their
            // context argument.
            if (currentTheme == null) {
                float systemVersion = VersionUtil.getRomVersion();
                Logger.info("VivoThemeUtil", "system version = " + systemVersion);
                if (!TextUtils.isEmpty(BaseUpgradeDialog.sDefaultText)) {
                    Logger.warn("VivoThemeUtil", "use FreeStyleDialog!!!!!");
                    currentTheme = new DefaultTheme(context);
                } else if (systemVersion < 0) {
                    Logger.warn("VivoThemeUtil", "no vivo phone!!!!!");
                    currentTheme = new DefaultTheme(context);
                } else if (VersionUtil.isRom30OrAbove()) {
                    Logger.info("VivoThemeUtil", "new ThemeUtilForRom30Above()");
                    currentTheme = new Rom30Theme(context);
                } else if (VersionUtil.isRom251()) {
                    Logger.info("VivoThemeUtil", "ROM2.5.1, new ThemeUtilForRom251()");
                    currentTheme = new Rom251Theme(context);
                } else {
                    int resid = context.getResources().getIdentifier("vivo:style/Theme.bbk.AlertDialog", null, null);
                    int resid251 = context.getResources().getIdentifier("vivo:style/Theme.Vigour.Light.Dialog.Alert", null, null);
                    // No version check matched, so resources are probed (getIdentifier gives 0
                    // when a style is missing). If the bbk alert style is absent but the Vigour
                    // one exists, the ROM is treated as 2.51, and VersionUtil is pinned to 2.51 so
                    // later version checks agree.
                    if (resid <= 0 && resid251 > 0) {
                        VersionUtil.forceRom251();
                        currentTheme = new Rom251Theme(context);
                        Logger.info("VivoThemeUtil", "2.5 resource not found, new ThemeUtilForRom251()");
                    } else {
                        currentTheme = new Rom25Theme(context);
                        Logger.info("VivoThemeUtil", "new ThemeUtilForRom25()");
                    }
                }
            }
            return currentTheme;
        }
    }
}

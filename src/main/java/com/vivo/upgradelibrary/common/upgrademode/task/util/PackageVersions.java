package com.vivo.upgradelibrary.common.upgrademode.task.util;

import android.content.Context;
import android.os.Build;

/**
 * Installed version codes of other packages.
 */
public final class PackageVersions {

    /**
     * The version code of packageName, or -1 when it is not installed.
     */
    public static long getVersionCode(Context context, String packageName) {
        try {
            android.content.pm.PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
        } catch (Exception e) {
            return -1L;
        }
    }
}

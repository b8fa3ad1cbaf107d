package com.vivo.upgradelibrary.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Finds the traffic-upgrade app that lets an upgrade download over mobile data.
 */
public final class TrafficUpgradeChecker {
    public static final String TRAFFIC_UPGRADE_PACKAGE = "com.iqoo.trafficupgrade";

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The name of the traffic-upgrade app for the download tip, or "" when it is not installed.
     */
    public static String getTrafficUpgradeText(Context context) {
        if (context == null || !isPackageInstalled(context, TRAFFIC_UPGRADE_PACKAGE)) {
            return "";
        }
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(TRAFFIC_UPGRADE_PACKAGE, 0);
            return String.valueOf(pm.getApplicationLabel(info));
        } catch (Exception e) {
            return "";
        }
    }
}

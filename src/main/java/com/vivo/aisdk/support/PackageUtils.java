package com.vivo.aisdk.support;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Looks up installed packages and services.
 */
public class PackageUtils {
    public static int getVersionCode(Context context, String packageName) {
        if (context == null) {
            return -1;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    public static boolean isComponentExists(Context context, String action, String packageName) {
        if (context == null) {
            return false;
        }
        Intent intent = new Intent(action);
        intent.setPackage(packageName);
        return !context.getPackageManager().queryIntentServices(intent, 0).isEmpty();
    }
}

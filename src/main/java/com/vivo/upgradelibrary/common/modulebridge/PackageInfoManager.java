/*
 * Caches this app's PackageInfo in a process-wide singleton, which init fills from the
 * PackageManager with no extra flags. Until init succeeds, every getter returns a neutral value:
 * an empty string, or 0 for the version code. ModuleBridgeManager.init calls init and stops its
 * setup when it returns false.
 */
package com.vivo.upgradelibrary.common.modulebridge;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import support.util.log.helper.ThrowableLog;

public final class PackageInfoManager {
    public PackageInfo packageInfo;

    public static final class PackageInfoHolder {
        public static PackageInfoManager instance = new PackageInfoManager((byte) 0);

        public static PackageInfoManager getInstance() {
            return instance;
        }
    }

    public PackageInfoManager() {
    }

    public PackageInfoManager(byte b) {
        this();
    }

    public static PackageInfoManager getInstance() {
        return PackageInfoHolder.instance;
    }

    public final String getPackageName() {
        PackageInfo packageInfo = this.packageInfo;
        return packageInfo == null ? "" : packageInfo.packageName;
    }

    public final String getSourceDir() {
        PackageInfo packageInfo = this.packageInfo;
        return packageInfo == null ? "" : packageInfo.applicationInfo.sourceDir;
    }

    public final String getVersionName() {
        PackageInfo packageInfo = this.packageInfo;
        return packageInfo == null ? "" : packageInfo.versionName;
    }

    public final long getVersionCode() {
        PackageInfo packageInfo = this.packageInfo;
        // On API 28 and later the long version code is used, which includes the major version
        // bits; older releases fall back to the int versionCode.
        return packageInfo == null ? 0L : Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? packageInfo.getLongVersionCode() : packageInfo.versionCode;
    }

    /**
     * A failed lookup or a null context keeps any earlier packageInfo, so the result is still true
     * if a previous call succeeded.
     */
    public final boolean init(Context context) {
        if (context != null) {
            try {
                this.packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            } catch (Exception e) {
                ThrowableLog.logThrowableWithCause(e, "Exception:", "PackageInfoManager", e);
            }
        }
        return this.packageInfo != null;
    }
}

/*
 * Process-wide singleton that fronts AppStoreImpl and guards every call with mHasAppStoreTool.
 * That flag is settled once, when the class loads, by checking whether the store's interface
 * classes exist. When it is false, appStoreImpl is never created: bind calls return false, the
 * other calls do nothing, and getUsageSwitch stores false in the usage preference.
 */
package com.vivo.upgradelibrary.normal.upgrademode.appstore.install;

import com.vivo.appstore.installserver.ApkInfo;
import com.vivo.appstore.installserver.IApkInstallInterface;
import com.vivo.appstore.installserver.IApkInstallStatusCallback;
import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.upgrademode.controller.DownloadController;

import support.common.log.util.ExceptionLogger;

public final class AppStoreInstallUtils implements DownloadController {
    public static boolean mHasAppStoreTool = false;
    // 检查商店安装服务的接口类是否存在
    static {
        // Using each .class forces it to be resolved, so a missing class throws
        // NoClassDefFoundError, which the Throwable catch covers. The getSimpleName checks only
        // log, since these named types never have an empty simple name.
        try {
            if (!(ApkInfo.class.getSimpleName().equals(""))) {
                Logger.debug("AppStoreInstallUtils", "com.vivo.appstore.installserver.ApkInfo ok ");
            }
            if (!(IApkInstallInterface.class.getSimpleName().equals(""))) {
                Logger.debug("AppStoreInstallUtils",
                        "com.vivo.appstore.installserver.IApkInstallInterface ok ");
            }
            if (!(IApkInstallStatusCallback.class.getSimpleName().equals(""))) {
                Logger.debug("AppStoreInstallUtils",
                        "com.vivo.appstore.installserver.IApkInstallStatusCallback ok ");
            }
            mHasAppStoreTool = true;
        } catch (Throwable e) {
            mHasAppStoreTool = false;
            ExceptionLogger.logExceptionWithTag(e, "mHasAppStoreTool error ", "AppStoreInstallUtils");
        }
        Logger.info("AppStoreInstallUtils", "mHasAppStoreTool is " + mHasAppStoreTool);
    }

    /**
     * Runs after the static block, so the flag is already known; when it is false the field stays
     * null, which is why each method checks the flag before touching it.
     */
    public AppStoreInstallUtils() {
        if (mHasAppStoreTool) {
            appStoreImpl = new AppStoreImpl();
        }
    }

    public static AppStoreInstallUtils getInstance() {
        return InstanceHolder.getInstance();
    }

    public volatile AppStoreImpl appStoreImpl;

    /**
     * Passes true for installWhenReady, so the install starts by itself once the store confirms
     * registration.
     */
    public boolean bindAppStore(String apkPath) {
        if (mHasAppStoreTool) {
            return appStoreImpl.bindService(apkPath, true);
        }
        return false;
    }

    @Override
    public void setUsageAllowed(boolean isAllowed) {
        if (mHasAppStoreTool) {
            appStoreImpl.setUsageAllowed(isAllowed);
        }
    }

    @Override
    public boolean bindService() {
        if (mHasAppStoreTool) {
            return appStoreImpl.bindService();
        }
        return false;
    }

    @Override
    public void unbindService() {
        if (mHasAppStoreTool) {
            appStoreImpl.unbindService();
        }
    }

    /**
     * Without the store classes, this also writes false, so later canUseAppStore calls report the
     * store as unusable; the returned object carries no state.
     */
    public AppStoreImpl.UsageSwitch getUsageSwitch() {
        if (mHasAppStoreTool) {
            return appStoreImpl.getUsageSwitch();
        }

        AppStoreImpl.UsageSwitch usageSwitch = new AppStoreImpl.UsageSwitch();
        AppStoreImpl.UsageSwitch.setCanUseAppStore(false);
        return usageSwitch;
    }

    /**
     * Holder idiom: the JVM initializes INSTANCE once, on the first getInstance call, and does it
     * thread-safely without locking.
     */
    private static final class InstanceHolder {
        public static AppStoreInstallUtils INSTANCE = new AppStoreInstallUtils();

        public static AppStoreInstallUtils getInstance() {
            return INSTANCE;
        }
    }
}

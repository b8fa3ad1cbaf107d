/*
 * Binds to the store's install service and hands it APKs to install, persisting a flag that says
 * whether the store may be used. bindService records the APK path and the install-when-ready flag,
 * drops any earlier binding, then binds. InstallServiceConnection later stores the interface,
 * checks permission and registers statusCallback. When the store confirms registration,
 * InstallStatusCallback.onRegisterJoin calls installApk, which queues an InstallTask on the
 * single-thread executor. installInterface, apkPath and installWhenReady are shared with those
 * classes, which read and write them directly.
 */
package com.vivo.upgradelibrary.normal.upgrademode.appstore.install;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.vivo.appstore.installserver.ApkInfo;
import com.vivo.appstore.installserver.IApkInstallInterface;
import com.vivo.appstore.installserver.IApkInstallStatusCallback;
import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.FileStorage;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.prefs.PrefsHelper;
import com.vivo.upgradelibrary.common.upgrademode.controller.DownloadController;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;

import support.common.log.util.ExceptionLogger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Binds to the app store's install service and hands it APKs to install. Binding and unbinding are
 * skipped unless ExtendUtils.sOverseas is true.
 */
public final class AppStoreImpl implements DownloadController {
    /**
     * Set by InstallServiceConnection when the service connects and cleared on disconnect; null
     * means there is no usable connection.
     */
    public IApkInstallInterface installInterface;
    /**
     * Written by bindService before binding so that onRegisterJoin, which runs later on a binder
     * thread, can read them.
     */
    public String apkPath;
    public boolean installWhenReady;
    public UsageSwitch usageSwitch = new UsageSwitch();

    /**
     * One worker thread, so queued installs run one at a time in submission order, off the
     * caller's thread.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Both hold this instance and write its fields, so they are created once per AppStoreImpl and
     * reused across rebinds.
     */
    public ServiceConnection connection = new InstallServiceConnection(this);
    public final IApkInstallStatusCallback.Stub statusCallback = new InstallStatusCallback(this);

    @Override
    public void unbindService() {
        if (!ExtendUtils.sOverseas) {
            return;
        }
        // Context.unbindService throws IllegalArgumentException for a connection that is not
        // bound, such as on the first call from bindService; the catch logs it and moves on.
        try {
            ModuleBridgeManager.ModuleBridgeHolder.instance.getContext().unbindService(connection);
        } catch (Exception e) {
            ExceptionLogger.logExceptionWithTag(e, "unbindAppStoreService Exception:", "AppStoreImpl");
        }
    }

    public UsageSwitch getUsageSwitch() {
        return usageSwitch;
    }

    /**
     * Has no instance state: both methods are static and go straight to the shared preference, so
     * any instance is only a handle.
     */
    public static final class UsageSwitch {

        public static void setCanUseAppStore(boolean isCanuse) {
            PrefsHelper.SharedPrefsHolder.sInstance
                    .putBoolean("vivo_upgrade_is_can_use_appstore", isCanuse);
        }

        public static boolean canUseAppStore() {
            // Defaults to true when the key was never written, so the store counts as usable until
            // a failure stores false.
            boolean isCanuse = PrefsHelper.SharedPrefsHolder.sInstance
                    .getBoolean("vivo_upgrade_is_can_use_appstore", true);
            return isCanuse;
        }
    }

    @Override
    public boolean bindService() {
        // Passes false for installWhenReady, so a completed registration only re-enables usage and
        // starts no install.
        return bindService(FileStorage.FileStorageHolder.instance.getStoragePath(), false);
    }

    @Override
    public void setUsageAllowed(boolean isAllowed) {
        AppStoreImpl.UsageSwitch.setCanUseAppStore(isAllowed);
    }

    public boolean bindService(String apkPath, boolean installWhenReady) {
        if (!ExtendUtils.sOverseas) {
            return false;
        }
        this.apkPath = apkPath;
        this.installWhenReady = installWhenReady;
        Intent intent = new Intent();
        intent.setAction("com.vivo.appstore.action.INSTALL_SERVICE");
        intent.setPackage("com.vivo.appstore");
        // Unbinding first keeps the same connection object from being bound twice.
        try {
            unbindService();
            // A true result only means the bind request was accepted; the connection arrives later
            // and asynchronously in onServiceConnected.
            boolean isSuccess = ModuleBridgeManager.ModuleBridgeHolder.instance.getContext()
                    .bindService(intent, connection, Context.BIND_AUTO_CREATE);
            Logger.debug("AppStoreImpl", "appstore is bind success:" + isSuccess);
            return isSuccess;
        } catch (Exception e) {
            Logger.error("AppStoreImpl", "bindService failed : Exception:" + e);
            // Only a thrown exception disables the store; a plain false from bindService leaves
            // the flag unchanged.
            AppStoreImpl.UsageSwitch.setCanUseAppStore(false);
        }
        return false;
    }

    public static void installApk(AppStoreImpl owner, final String apkpath) {
        Logger.info("AppStoreImpl", "onStartInstall");
        // Starts empty; InstallTask chooses and sets the path.
        final ApkInfo apkInfo = new ApkInfo();
        // With no live connection, nothing is queued and nothing retries; the log asks the user to
        // leave and reopen the page so the store reconnects.
        if (owner.installInterface == null) {
            Logger.debug("AppStoreImpl", "商店可能因异常被杀，需要退出后再进入这个页面，与商店重新建立连接");
            return;
        }
        owner.executor.execute(new InstallTask(owner, apkpath, apkInfo));

    }

}

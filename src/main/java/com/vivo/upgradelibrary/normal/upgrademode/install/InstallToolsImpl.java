/*
 * InstallTools implementation bound to one apk path. installNow starts the system installer
 * directly on the calling thread. installOnAppExit records the path in the PendingInstallState
 * singleton for a later install, while startInstall(true) queues an InstallTaskRunnable that
 * installs through the UpgradeNotifier on the thread pool. The installing flag is the state shared
 * with that runnable to reject overlapping installs, and mainHandler lets it post work to the main
 * thread.
 */
package com.vivo.upgradelibrary.normal.upgrademode.install;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.upgrademode.install.UpgradeNotifier;
import com.vivo.upgradelibrary.common.upgrademode.install.system.SystemInstallHelper;
import com.vivo.upgradelibrary.upmode.InstallTools;
import com.vivo.upgradelibrary.utils.ThreadPool;

public final class InstallToolsImpl implements InstallTools {
    /**
     * Built in the constructor from the context and the module bridge's upgrade manager;
     * InstallTaskRunnable calls its install method.
     */
    public UpgradeNotifier upgradeNotifier;
    public Context context;
    /**
     * Bound to the main looper, so posts made from worker threads run on the UI thread.
     */
    public Handler mainHandler;
    public String apkPath;
    /**
     * Set and cleared by InstallTaskRunnable around an install. The static isInstalling and
     * setInstalling accessors read and write this same field.
     */
    public boolean installing;
    public String extraInfo;

    public InstallToolsImpl(Context context, String apkPath, String extraInfo) {
        this.apkPath = apkPath;
        this.context = context;
        this.extraInfo = extraInfo;
        this.upgradeNotifier = new UpgradeNotifier(context, ModuleBridgeManager.ModuleBridgeHolder.instance.getUpgradeManager());
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    public static boolean isInstalling(InstallToolsImpl installToolsImpl) {
        return installToolsImpl.installing;
    }

    public static Handler getMainHandler(InstallToolsImpl installToolsImpl) {
        return installToolsImpl.mainHandler;
    }

    public static String getApkPath(InstallToolsImpl installToolsImpl) {
        return installToolsImpl.apkPath;
    }

    public static UpgradeNotifier getUpgradeNotifier(InstallToolsImpl installToolsImpl) {
        return installToolsImpl.upgradeNotifier;
    }

    @Override // com.vivo.upgradelibrary.upmode.InstallTools
    public final boolean installNow() {
        Logger.debug("InstallToolsImp", "install now");
        // An empty or null path returns false without starting anything; for example, an apkPath
        // of "" gives false.
        if (!TextUtils.isEmpty(this.apkPath)) {
            SystemInstallHelper.startInstall(this.context, this.apkPath);
            return true;
        }
        return false;
    }

    @Override // com.vivo.upgradelibrary.upmode.InstallTools
    public final void installOnAppExit() {
        Logger.debug("InstallToolsImp", "install on app exit");
        // Passing false sends startInstall down its pending branch, so nothing is installed now.
        // PendingInstallState.installPendingFile performs the install later.
        startInstall(false);
    }

    /**
     * Returns the value it just stored, so the call can be used inside an expression.
     */
    public static boolean setInstalling(InstallToolsImpl installToolsImpl, boolean installing) {
        installToolsImpl.installing = installing;
        return installing;
    }

    // installs right away on a worker thread, or remembers the apk for a later install
    public final void startInstall(boolean immediately) {
        // Checked before both branches, so an empty path neither queues a task nor records a
        // pending install.
        if (TextUtils.isEmpty(this.apkPath)) {
            Logger.debug("InstallToolsImp", "empty apk path");
            return;
        }
        if (immediately) {
            ThreadPool.executor.execute(new InstallTaskRunnable(this));
            return;
        }
        // The flag and path go to the process-wide singleton, overwriting any earlier pending
        // path.
        PendingInstallState.InstanceHolder.instance.setPending(true);
        PendingInstallState.InstanceHolder.instance.setFilePath(this.apkPath);
    }
}

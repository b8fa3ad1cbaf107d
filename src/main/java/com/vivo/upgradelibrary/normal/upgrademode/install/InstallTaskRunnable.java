/*
 * Worker task that installs the apk held by an InstallToolsImpl through its UpgradeNotifier. The
 * tools' installing flag makes overlapping runs return early. When the module bridge supplies an
 * InstallOptimal, an InstallOptimalRunnable is posted to the main handler before the install
 * starts. The flag is cleared in a finally block whether install returns or throws.
 */
package com.vivo.upgradelibrary.normal.upgrademode.install;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.upmode.InstallOptimal;

public final class InstallTaskRunnable implements Runnable {
    public final InstallToolsImpl installTools;

    public InstallTaskRunnable(InstallToolsImpl installToolsImpl) {
        this.installTools = installToolsImpl;
    }

    @Override // java.lang.Runnable
    public final void run() {
        InstallToolsImpl tools = this.installTools;
        if (tools.installing) {
            Logger.debug("InstallToolsImp", "already installing, abort this trying");
            return;
        }
        // The flag is set before any other work, so a second task queued meanwhile sees it and
        // returns early.
        tools.installing = true;
        InstallOptimal optimal = ModuleBridgeManager.ModuleBridgeHolder.instance.getInstallOptimal();
        if (optimal != null) {
            // The runnable is posted rather than run, so it executes later on the main thread
            // while this worker goes ahead with the install.
            this.installTools.mainHandler.post(new InstallOptimalRunnable(this, optimal));
        }
        try {
            Logger.debug("InstallToolsImp",
                    "installing result: ".concat(String.valueOf(this.installTools.upgradeNotifier.install(this.installTools.apkPath))));
        } catch (Throwable e) {
            // Any Throwable, errors included, is logged and swallowed. The finally block still
            // resets the flag, so later installs are not blocked.
            Logger.debug("InstallToolsImp",
                    "installing error: Exception:".concat(String.valueOf(e)));
            return;
        } finally {
            this.installTools.installing = false;
        }
    }
}

/*
 * Runnable that UpgradeCheckTask posts to the upgrade handler when the app is in the foreground.
 * It fetches the InstallOptimal from the module bridge and, if one exists, passes it the
 * InstallToolsImpl built for the ready package.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.normal.upgrademode.install.InstallToolsImpl;
import com.vivo.upgradelibrary.upmode.InstallOptimal;

/**
 * <p/>功能描述: 显示安装提示dialog调用类
 */
public final class ShowInstallTipsTask implements Runnable {

    public final UpgradeCheckTask task;
    public final InstallToolsImpl dialogHelper;

    public ShowInstallTipsTask(UpgradeCheckTask task, InstallToolsImpl dialogHelper) {
        this.task = task;
        this.dialogHelper = dialogHelper;
    }

    @Override
    public void run() {
        Logger.debug("BaseNormalUpgrade", "this app was foreground, prepare show install tips dialog");
        // 生效 安装优化
        final InstallOptimal optimal = ModuleBridgeManager.ModuleBridgeHolder.instance.getInstallOptimal();
        // With no InstallOptimal from the bridge, the run ends without showing tips or installing.
        if (optimal != null) {
            optimal.onApkDownloadEnd(dialogHelper);
        }
    }
}

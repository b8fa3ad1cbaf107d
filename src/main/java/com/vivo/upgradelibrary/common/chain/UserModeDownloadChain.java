/*
 * Always returns true. It runs a SilentDownloadChain first, and when that would have stopped the
 * query, it calls stopUpgrade on the upgrade manager instead. As a result this query continues
 * while the download in progress is stopped.
 */
package com.vivo.upgradelibrary.common.chain;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.chain2.QueryThread;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeCallback;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;


public final class UserModeDownloadChain implements ChainHandler {
    /**
     * Each instance makes its own SilentDownloadChain; the field is public, so it can be replaced.
     */
    public ChainHandler<AppUpdateInfo> mSilentChain = new SilentDownloadChain();

    @Override
    public final boolean process(Object object, QueryThread runnable) {
        AppUpdateInfo appInfo = (AppUpdateInfo) object;
        if (!mSilentChain.process(appInfo, runnable)) {
            // Fetched again, so if the bridge now returns null, nothing is stopped and the query
            // still goes on.
            UpgradeCallback mgr = ModuleBridgeManager.ModuleBridgeHolder.instance.getUpgradeManager();
            if (mgr != null) {
                Logger.info("DownloadChainManual",
                        "silent downloading , this is user mode , stop silent downloading "
                                + runnable.getThreadId());
                mgr.stopUpgrade();
            }
        }
        return true;
    }
}

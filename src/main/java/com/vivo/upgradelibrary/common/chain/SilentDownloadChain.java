/*
 * Returns false whenever the shared progress state is 50 and an upgrade manager exists; otherwise
 * it returns true. The level check only decides whether a log line is written, so levels 2, 7, 8
 * and all others stop alike. It never notifies the thread.
 */
package com.vivo.upgradelibrary.common.chain;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.chain2.QueryThread;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.modulebridge.ProgressState;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeCallback;


public final class SilentDownloadChain implements ChainHandler {
    @Override
    public final boolean process(Object object, QueryThread runnable) {
        UpgradeCallback mgr = ModuleBridgeManager.ModuleBridgeHolder.instance.getUpgradeManager();
        // With no upgrade manager the query goes on whatever the progress state.
        if (ProgressState.getProgress() == 50
                && mgr != null) {
            // getUpgradeLevel may be called up to three times, so a level change between calls can
            // skip the log.
            if (mgr.getUpgradeLevel() == 2
                    || mgr.getUpgradeLevel() == 7
                    || mgr.getUpgradeLevel() == 8) {
                Logger.info("DownloadChain", "silent downloading , if auto check , this check is abort "
                        + runnable.getThreadId());
            }
            return false;
        }
        return true;
    }
}

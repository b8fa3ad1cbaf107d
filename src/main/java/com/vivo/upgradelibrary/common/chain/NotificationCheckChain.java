/*
 * Used where the module callback must also hear that a query was refused. By the time onDialogHide
 * runs, the wrapped handler has already notified the thread.
 */
package com.vivo.upgradelibrary.common.chain;

import com.vivo.upgradelibrary.common.chain2.QueryThread;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

/**
 * Wraps NotificationChain, passes its result through unchanged, and calls onDialogHide only when
 * it stopped the chain.
 */
public final class NotificationCheckChain implements ChainHandler {
    /**
     * Each instance makes its own NotificationChain; the field is public and not final, so it can
     * be replaced.
     */
    public ChainHandler<AppUpdateInfo> notificationChain = new NotificationChain();
    @Override
    public final boolean process(Object object, QueryThread runnable) {
        AppUpdateInfo appInfo = (AppUpdateInfo) object;
        boolean result = notificationChain.process(appInfo , runnable);
                            if(!result) {
                                // getModuleCallback must not return null here, or a refused query
                                // throws after the thread was already notified.
                                ModuleBridgeManager.ModuleBridgeHolder.instance.getModuleCallback().onDialogHide();
        }
        return result;
    }
}

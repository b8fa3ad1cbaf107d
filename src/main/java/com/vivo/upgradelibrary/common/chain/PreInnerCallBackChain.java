/*
 * Passes the query's info straight to UpgradeManager.startUpdate, together with the thread's exit
 * callback, a null third argument and true. It then returns true so the chain continues; unlike
 * PreCallBackChain it does not call notifyUpdate itself.
 */
package com.vivo.upgradelibrary.common.chain;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.chain2.QueryThread;
import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback;
import com.vivo.upgradelibrary.common.upgrademode.UpgradeManager;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

public final class PreInnerCallBackChain implements ChainHandler{
    @Override
    public final boolean process(Object object, QueryThread runnable) {
        AppUpdateInfo appInfo = (AppUpdateInfo) object;
        Logger.info("PreInnerCallBackChain" , "PreInnerCallBackChain work");
        OnExitApplicationCallback callback = runnable.getThreadExitCallback();
        UpgradeManager.InstanceHolder.instance.startUpdate(appInfo, callback, null , true);
        return true;
    }
}

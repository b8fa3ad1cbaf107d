/*
 * Performs the actual update request. It gets a request object from the module bridge, tells the
 * optional callback the request has started, clears bit 2 of the thread flags, and runs the
 * request on the passed info. It returns false without notifying when there is no request object
 * or when the thread stopped while the request ran. A null response becomes a new info with stat
 * 303 and returns false; any other response is only logged before it returns true.
 */
package com.vivo.upgradelibrary.common.chain;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.request.BaseRequest;
import com.vivo.upgradelibrary.common.chain2.QueryThread;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.modulebridge.ModuleFlags;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

public final class RealWorkChain implements ChainHandler {
    /**
     * May be null; then no start notice is sent, and the request still runs.
     */
    public ChainCallback<AppUpdateInfo> callback;
    public RealWorkChain(ChainCallback<AppUpdateInfo> callback) {
        this.callback = callback;
    }
    @Override
    public final boolean process(Object object, QueryThread runnable) {
        AppUpdateInfo appInfo = (AppUpdateInfo) object;
        BaseRequest<AppUpdateInfo> requestHandler = ModuleBridgeManager.ModuleBridgeHolder.instance.createIdentifierInstance();
        if(requestHandler == null) {
            return false;
        }
        if(callback != null) {
            callback.onRequestStart(runnable);
        }
        if(BaseRequest.sThreadFlags.get() != null) {
            // Example: flags 67108864|8|2 become 67108864|8, so the user-started bit that later
            // checks read is kept. The null guard avoids unboxing a missing value.
            BaseRequest.sThreadFlags.set(BaseRequest.sThreadFlags.get().intValue() & ~2);
        }
        AppUpdateInfo response = requestHandler.process(appInfo);
        // Checked after the request returns, so a stopped thread drops even a valid response and
        // nothing is notified.
        if (!runnable.isRunning()) {
            Logger.info("RealWorkChain", "this app request has been stop " + Thread.currentThread().getId());
            return false;
        }

        if(response == null) {
            Logger.info("RealWorkChain" , "response is null  , query fail");

            if(ModuleFlags.containsFlags(BaseRequest.sThreadFlags.get() , 67108864)) {
                ModuleBridgeManager.ModuleBridgeHolder.instance.getEventListener().onEvent(
                        ModuleBridgeManager.ModuleBridgeHolder.instance.getContext(),
                        34);
            }
            // newInstance gives a separate object carrying stat 303, leaving the passed info
            // unchanged.
            AppUpdateInfo responseInfo = appInfo.newInstance();
            responseInfo.stat = 303;
            runnable.notifyUpdate(responseInfo);
            return false;
        }
        Logger.info("RealWorkChain"," RealWorkChain response "+response.toString());

        return true;
    }

}

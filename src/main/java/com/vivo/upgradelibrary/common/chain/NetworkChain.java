/*
 * Stops a query when no network is reachable. With a context and an available network it returns
 * true and the query goes on. Otherwise it may fire event 30, sets stat 302 on the passed info,
 * notifies the thread and returns false.
 */
package com.vivo.upgradelibrary.common.chain;

import android.content.Context;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.request.BaseRequest;
import com.vivo.upgradelibrary.common.chain2.QueryThread;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.modulebridge.ModuleFlags;
import com.vivo.upgradelibrary.common.utils.NetworkUtils2;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

public final class NetworkChain implements ChainHandler {
    @Override
    public final boolean process(Object object, QueryThread runnable) {
        // The cast runs before the network check, so an argument that is not an AppUpdateInfo
        // fails even when online.
        AppUpdateInfo appInfo = (AppUpdateInfo) object;
        Context context = ModuleBridgeManager.ModuleBridgeHolder.instance.getContext();
        boolean connected;
        // A null context counts as no network, so the query also stops before the bridge has a
        // context.
        if (context != null && NetworkUtils2.isNetworkAvailable(context)) {
            Logger.debug("NetWorkHelperUtils", "Network true");
            connected = true;
        } else {
            Logger.debug("NetWorkHelperUtils", "Network false");
            connected = false;
        }
        if (connected)
            return true;
        Logger.debug("NetWorkChain", "net work error , abort request");

        // 67108864: the check was started by the user
        if (ModuleFlags.containsFlags(BaseRequest.sThreadFlags.get(), 67108864)) {
            ModuleBridgeManager.ModuleBridgeHolder.instance.getEventListener().onEvent(
                    ModuleBridgeManager.ModuleBridgeHolder.instance.getContext(),
                    30);
        }
        // The passed-in object itself is marked and sent back to the thread.
        appInfo.stat = 302;
        runnable.notifyUpdate(appInfo);
        return false;

    }

}

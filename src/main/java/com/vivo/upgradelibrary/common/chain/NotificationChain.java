/*
 * Refuses a new query while an update notification is on screen in the downloading, checking or
 * install state. In that case it sets stat 400 on the passed info, notifies the thread and returns
 * false. With no notification manager, or with the notification hidden or in any other state, it
 * returns true.
 */
package com.vivo.upgradelibrary.common.chain;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.chain2.QueryThread;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.modulebridge.bridge.INotification;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

public final class NotificationChain implements ChainHandler {
    @Override
    public final boolean process(Object object, QueryThread runnable) {
        AppUpdateInfo appInfo = (AppUpdateInfo) object;
        INotification notificationMgr = ModuleBridgeManager.ModuleBridgeHolder.instance.getNotification();
        if(notificationMgr != null) {
            INotification.NOTIFICATIONSTATE notifyState = notificationMgr.getState();
            // Both conditions must hold: a hidden notification in the downloading state does not
            // block the query.
            if (notificationMgr.isShowing() &&
                    (notifyState == INotification.NOTIFICATIONSTATE.DOWNLOADING
                            || notifyState == INotification.NOTIFICATIONSTATE.CHECKING
                            || notifyState == INotification.NOTIFICATIONSTATE.INSTALL)) {
                Logger.debug("NotificationChain" , "has notification download now , abort request");

                // The same info object gets the stat, so the thread sees the caller's instance.
                appInfo.stat = 400;
                runnable.notifyUpdate(appInfo);
                return false;
            }
        }
        return true;
    }
}

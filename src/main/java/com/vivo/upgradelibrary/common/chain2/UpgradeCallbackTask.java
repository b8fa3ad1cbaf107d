/*
 * Runs on the Handler's thread to deliver one query result: a blocked update has its level forced
 * to -1, the result is logged, and the listener is called, even when the info is null.
 */
package com.vivo.upgradelibrary.common.chain2;

import com.vivo.upgradelibrary.common.interfaces.OnUpgradeQueryListener;
import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

public final class UpgradeCallbackTask implements Runnable {
    public final QueryThread mQueryThread;
    public final AppUpdateInfo mInfo;
    public final OnUpgradeQueryListener mListener;

    public UpgradeCallbackTask(QueryThread queryThread, AppUpdateInfo appUpdateInfo, OnUpgradeQueryListener onUpgradeQueryListener) {
        this.mQueryThread = queryThread;
        this.mInfo = appUpdateInfo;
        this.mListener = onUpgradeQueryListener;
    }

    @Override
    public final void run() {
        AppUpdateInfo info = this.mInfo;
        // The block check only runs for non-null info. A blocked result is still delivered to the
        // listener, only with level -1, so the listener must treat that level itself.
        if (info != null && ExtendUtils.isUpdateBlocked(info)) {
            Logger.info("ChainManagerBase", "OverSeaLevelCompliance : " + this.mInfo.level + " to -1");
            this.mInfo.level = -1;
        }
        StringBuilder builder = new StringBuilder("callback from upgrade:callback info is ");
        AppUpdateInfo appUpdateInfo = this.mInfo;
        Logger.info("ChainManagerBase",
                builder.append(appUpdateInfo == null ? "null " : appUpdateInfo.toString()).toString());
        this.mListener.onUpgradeQueryResult(this.mInfo);
    }
}

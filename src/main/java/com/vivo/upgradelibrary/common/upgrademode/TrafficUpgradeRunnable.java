/*
 * Runs on the thread pool after each click that ProxyOnClickListener accepts. When the upgrade
 * reports needOpenTrafficUpgrade, it writes 1 to a global system setting.
 */
package com.vivo.upgradelibrary.common.upgrademode;

import android.os.Build;
import android.provider.Settings;

import com.vivo.upgradelibrary.common.log.Logger;

import app.util.TextUtil;

public final class TrafficUpgradeRunnable implements Runnable {
    public final ProxyOnClickListener clickProxy;

    public TrafficUpgradeRunnable(ProxyOnClickListener proxyOnClickListener) {
        this.clickProxy = proxyOnClickListener;
    }

    @Override
    public final void run() {
        UpgradeCallback upgradeCallback = this.clickProxy.mUpgradeMode;
        if (upgradeCallback != null && upgradeCallback.needOpenTrafficUpgrade()) {
            Logger.debug("ProxyReportOnClickListener", "needOpenTrafficUpgade true");
            Logger.debug("ProxyReportOnClickListener", "open traffic upgrade");
            try {
                int sdkInt = Build.VERSION.SDK_INT;
                // Any exception from the settings write, such as a missing permission, is caught
                // and passed to TextUtil.errorValue instead of reaching the thread pool.
                Settings.Global.putInt(ProxyOnClickListener.getContext(clickProxy).getContentResolver(), "setting.status.trafficupgrade.io", 1);
            } catch (Exception e) {
                TextUtil.errorValue(e, "OpenTrafficUpgrade write settings error ", "ProxyReportOnClickListener", e);
            }
        }
    }
}

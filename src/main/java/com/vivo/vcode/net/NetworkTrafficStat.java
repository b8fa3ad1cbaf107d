/*
 * Reports network traffic by posting a task to TrackerExecutor. When the task runs, it reads the
 * INetworkTraffic held in TrackerImplHolder and forwards the byte count, SIM id and network flag
 * to it.
 */
package com.vivo.vcode.net;

import androidx.annotation.Keep;

import com.vivo.vcode.executor.TrackerExecutor;
import com.vivo.vcode.impl.holder.TrackerImplHolder;
import com.vivo.vcode.interf.net.INetworkTraffic;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.StringUtil;
import com.vivo.vcodecommon.logcat.LogUtil;

import vivo.util.VLog;

@Keep
public final class NetworkTrafficStat {
    public static final String TAG = RuleUtil.genTag(NetworkTrafficStat.class);

    public static void onTrafficUsed(long usedBytes, int simId, boolean isMobileNetwork) {
        TrackerExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Read inside the task rather than at call time, so an implementation set after
                // the call but before the task runs is still used. When it is null the sample is
                // logged and discarded.
                INetworkTraffic networkTraffic = TrackerImplHolder.networkTraffic;
                if (networkTraffic != null) {
                    LogUtil.d(TAG, StringUtil.concat("onTrafficUsed usedBytes:", Long.valueOf(usedBytes), ", type:", Integer.valueOf(simId),
                            ", isWifi:", Boolean.valueOf(isMobileNetwork)));
                    networkTraffic.onTrafficUsed(usedBytes, simId, isMobileNetwork);
                } else {
                    VLog.e(TAG, "onTrafficUsed networkTraffic is null");
                }
            }
        });
    }
}

/*
 * Routes a module's byte count to the quality manager, marking it as wifi or mobile traffic
 * according to the network type read from the tracker's context. Any other network type is logged
 * and dropped.
 */
package com.vivo.vcodeimpl.event.quality;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.TrackerConfigImpl;

import vivo.util.VLog;

public class TrafficCounter {
    public static final String tag = RuleUtil.genTag(TrafficCounter.class);

    // Network type 1 is counted as wifi traffic, 0 as mobile data traffic
    public static void countTraffic(String moduleId, long bytes, int method) {
        int netWorkType = NetworkUtils.getNetWorkType(TrackerConfigImpl.sInstance.getContext());
        if (netWorkType == 1) {
            QualityManager.sInstance.onTrafficUsed(moduleId, bytes, method, true);
        } else if (netWorkType == 0) {
            QualityManager.sInstance.onTrafficUsed(moduleId, bytes, method, false);
        } else {
            // Nothing is recorded on this path, so these bytes appear in neither the wifi total
            // nor the mobile total.
            VLog.w(tag, "countTraffic ignore, netType: " + netWorkType);
        }
    }
}

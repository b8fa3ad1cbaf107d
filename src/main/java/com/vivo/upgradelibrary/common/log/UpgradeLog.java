package com.vivo.upgradelibrary.common.log;

import vivo.util.VLog;

/**
 * The upgrade library's log.
 */
public class UpgradeLog {
    private static final String TAG_PREFIX = "Upgrade-";

    public static void debug(String tag, String msg) {
        VLog.d(TAG_PREFIX + tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        VLog.e(TAG_PREFIX + tag, msg, t);
    }
}

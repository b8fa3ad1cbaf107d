/*
 * Blocks the current thread for a given number of milliseconds, optionally logging before and
 * after under a caller tag.
 */
package com.vivo.vcodecommon;

import app.util.TextUtil;

import com.vivo.vcodecommon.logcat.LogUtil;

import java.util.concurrent.TimeUnit;

import vivo.util.VLog;

public final class DelayUtil {
    public static final String TAG = RuleUtil.genTag(TimeUnit.class);

    public static void delayMs(long pauseTime) {
        delayMs(null, pauseTime);
    }

    public static void delayMs(String tag, long pauseTime) {
        if (tag != null) {
            LogUtil.i(tag, "sleep " + pauseTime + "ms");
        }

        try {
            Thread.sleep(pauseTime);
        } catch (InterruptedException e) {
            VLog.e(tag != null ? tag : TAG, TextUtil.newBuilder("error: ").append(e.getMessage()).toString());
            Thread.currentThread().interrupt();
        }

        if (tag != null) {
            LogUtil.i(tag, "wakeup");
        }
    }
}

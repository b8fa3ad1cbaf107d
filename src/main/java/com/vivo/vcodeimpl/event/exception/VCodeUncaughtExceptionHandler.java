/*
 * Installs itself as the process's default uncaught-exception handler in front of the one set
 * before, and records only crashes whose described trace mentions one of the four vcode package
 * prefixes. Those crashes go to JavaExceptionHandler. On the main thread the record is written at
 * once, and the kill-process callbacks run before control passes to the previous handler. init
 * requires a JavaExceptionHandler instance to exist already, because it starts that handler's
 * reporting.
 */
package com.vivo.vcodeimpl.event.exception;

import android.os.Process;

import androidx.annotation.Keep;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.StringUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.process.KillProcessRegistry;

import java.util.ArrayList;
import java.util.Iterator;

import vivo.util.VLog;

/**
 * 崩溃产生
 */
@Keep
public class VCodeUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    public static final String ANDROID_DEFAULT = "com.android.internal.os.RuntimeInit";

    public static final String TAG = RuleUtil.genTag(VCodeUncaughtExceptionHandler.class);

    /**
     * The handler that was the default before init; crashes this class lets through are forwarded
     * to it.
     */
    public static Thread.UncaughtExceptionHandler sDefaultUncaughtExceptionHandler;

    /**
     * Matched as plain substrings of the describeThrowable text, so a frame or message from any
     * class under these prefixes counts.
     */
    public static final ArrayList<String> mFilterList = new ArrayList<>(4);

    static {
        /** emmmm... just hard code */
        mFilterList.add("com.vivo.vcodeimpl.");
        mFilterList.add("com.vivo.vcodecommon.");
        mFilterList.add("com.vivo.vcode.");
        mFilterList.add("com.vivo.vcodetransfer.");
    }

    private static class UncaughtHandlerHolder {

        private static final VCodeUncaughtExceptionHandler INSTANCE = new VCodeUncaughtExceptionHandler();

        public static VCodeUncaughtExceptionHandler getInstance() {
            return VCodeUncaughtExceptionHandler.UncaughtHandlerHolder.INSTANCE;
        }

    }

    public static VCodeUncaughtExceptionHandler getInstance() {
        return UncaughtHandlerHolder.getInstance();
    }

    public VCodeUncaughtExceptionHandler() {
    }

    public void init() {
        // Saved before being replaced so crashes can be chained on. A handler whose toString does
        // not start with RuntimeInit is only logged.
        sDefaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (!sDefaultUncaughtExceptionHandler.toString().startsWith(ANDROID_DEFAULT)) {
            LogUtil.i(TAG, "Host has self UncaughtExceptionHandler:" + sDefaultUncaughtExceptionHandler);
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
        JavaExceptionHandler.getInstance().init();
        LogUtil.d(TAG, "VCodeUncaughtExceptionHandler init end");
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        try {
            // Recording happens only when tracking is enabled and the crash involves these
            // packages. Errors here are caught, so control still reaches the previous handler.
            if (TrackerConfigImpl.sInstance.isTrackerEnabled() && isMyIssue(t, e)) {
                VLog.e(TAG, StringUtil.concat("uncaughtException : ", "t = ", t), e);

                boolean isMain = isInMainThread(t);
                JavaExceptionHandler.getInstance().handle(t, e, isMain);

                // For a crash off the main thread the method returns here, so the previous handler
                // is not called for that crash.
                if (!isMain) {
                    return;
                }

                // On a main-thread crash, runs the registered kill callbacks, including
                // JavaExceptionHandler's cache write, before the previous handler takes over.
                KillProcessRegistry.getInstance().onKillProcess();
            }
        } catch (Throwable th) {
            VLog.e(TAG, "uncaughtException handle error", th);
        }
        sDefaultUncaughtExceptionHandler.uncaughtException(t, e);
    }

    private boolean isInMainThread(Thread t) {
        // The calling thread counts as main when its thread id equals the process id, which holds
        // for the Android main thread. The check reads the current thread's id, not t's.
        if (t != null && Process.myPid() != Process.myTid()) {
            LogUtil.i(TAG, StringUtil.concat("Ignore the exception in ", t.getName(), "[pid:", Process.myPid(),
                    ", tid:", Process.myTid(), "]"));
            return false;
        }
        return true;
    }

    private boolean isMyIssue(Thread t, Throwable e) {
        if (t == null || e == null) {
            return false;
        }

        // Searches only the top frames, the suppressed summaries and the direct cause's summary,
        // not the frames of deeper causes.
        String describe = ThrowableUtil.describeThrowable(e);
        Iterator<String> iterator = mFilterList.iterator();
        while (iterator.hasNext()) {
            String next = iterator.next();
            if (describe.contains(next)) {
                LogUtil.d(TAG, "I care");
                return true;
            }
        }

        return false;
    }

}

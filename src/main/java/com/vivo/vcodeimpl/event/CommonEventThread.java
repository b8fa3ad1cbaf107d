package com.vivo.vcodeimpl.event;

import android.os.HandlerThread;
import android.os.Looper;

import com.vivo.vcodecommon.RuleUtil;

import vivo.util.VLog;

/**
 * 公共事件上报线程
 */
public final class CommonEventThread {

    public static final String TAG = RuleUtil.genTag(CommonEventThread.class);

    /**
     * Created by the constructor, which runs once through Holder on the first getInstance(),
     * and replaced by getLooper() when the thread has stopped.
     */
    public static HandlerThread thread;

    public static CommonEventThread getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 获取Looper 线程意外退出时 重新启动
     *
     * @return Looper
     */
    public Looper getLooper() {
        // Restarts the thread if it has stopped.
        if (!thread.isAlive()) {
            VLog.w(TAG, "CommonEventThread isn't alive, restart");
            thread = new HandlerThread(TAG);
            thread.start();
        }
        // HandlerThread.getLooper() blocks until the thread has prepared its looper.
        return thread.getLooper();
    }

    private static class Holder {

        public static final CommonEventThread INSTANCE = new CommonEventThread();

        public static CommonEventThread getInstance() {
            return Holder.INSTANCE;
        }

    }

    private CommonEventThread() {
        thread = new HandlerThread(TAG);
        thread.start();
    }
}

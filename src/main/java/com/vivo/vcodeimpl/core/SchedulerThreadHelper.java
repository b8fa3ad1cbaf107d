/*
 * Owns the HandlerThread named VCodeScheduler that backs scheduling Handlers. The constructor
 * starts it and getLooper exposes its looper. quitIfDead reports whether the thread is missing or
 * no longer alive, returning false only while it runs. recreateHandler swaps in a freshly started
 * thread and returns a Handler bound to it.
 */
package com.vivo.vcodeimpl.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.vivo.vcodecommon.logcat.LogUtil;

public class SchedulerThreadHelper {
    public HandlerThread handlerThread;

    public SchedulerThreadHelper() {
        synchronized (this) {
            if (handlerThread == null) {
                handlerThread = new HandlerThread("VCodeScheduler");
                handlerThread.start();
            }
        }
    }

    public Looper getLooper() {
        return handlerThread.getLooper();
    }

    /**
     * Clears every pending callback and message of the old handler and returns a Handler on the
     * new thread. Callers must switch to the returned Handler and post again anything they still
     * need.
     */
    public synchronized Handler recreateHandler(Handler handler) {
        Looper looper = handler.getLooper();
        Thread thread = looper.getThread();

        LogUtil.i("VCode/ThreadPoolHelper", "The handler looper is " + looper + "thread name is " + thread + " isAlive is " + thread + " isCurrentThread is ");
        handlerThread = new HandlerThread("VCodeScheduler");
        handlerThread.start();
        handler.removeCallbacksAndMessages(null);
        return new Handler(handlerThread.getLooper());
    }

    public synchronized boolean quitIfDead(Handler handler) {
        if (handlerThread == null) {
            LogUtil.i("VCode/ThreadPoolHelper", "The The HandlerThread is null");
            return true;
        }
        if (!handlerThread.isAlive()) {
            handlerThread.quitSafely();
            LogUtil.i("VCode/ThreadPoolHelper", "The The HandlerThread is alive" + handlerThread.isAlive() + " thread name is " + handlerThread.getName());
            return true;
        }
        return false;
    }
}

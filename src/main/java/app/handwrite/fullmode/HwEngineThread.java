/*
 * Keeps one high-priority background HandlerThread and a Handler on its looper, both created on
 * demand by getHandler and shared through static fields. resetThread drops queued work and quits
 * the thread. The next getHandler then starts a fresh thread whose name carries the next count,
 * for example HwEngineThread0 and then HwEngineThread1.
 */
package app.handwrite.fullmode;

import android.os.Handler;
import android.os.HandlerThread;

import app.util.TextUtil;
import app.util3.ImeLog;

public class HwEngineThread {
    public static final boolean debugEnabled = ImeLog.isLogEnabled();//日志开关
    /**
     * Counts the threads started; it is used only to name them.
     */
    public static int sThreadCount = 0;
    public static HandlerThread sThread;
    public static Handler sHandler = null;

    public static Handler getHandler() {
        if (debugEnabled) {
            ImeLog.info("HwEngineThread", "HwEngineThread-->getHandler");
        }
        if (sThread == null) {
            String threadName = TextUtil.newBuilder("HwEngineThread").append(sThreadCount).toString();
            sThread = new HandlerThread(threadName);
            ImeLog.info("HwEngineThread", "create HwEngineThread = " + threadName);
            sThread.setPriority(Thread.MAX_PRIORITY);
            sThread.start();
            sThreadCount++;
        }
        // A handler is rebuilt on the current thread's looper whenever it is null; getLooper waits
        // until the started thread has its looper ready.
        if (sHandler == null) {
            sHandler = new Handler(sThread.getLooper());
            ImeLog.info("HwEngineThread", "HwEngineThread-->getHandler-->sHandler = " + sHandler.hashCode());
        }
        return sHandler;
    }

    public static void resetThread() {
        if (sHandler != null) {
            if (debugEnabled) {
                ImeLog.info("HwEngineThread", "HwEngineThread-->reset : " + sHandler.hashCode());
            }
            // Pending work is dropped before the looper quits, and both fields are cleared so that
            // getHandler rebuilds them.
            sHandler.removeCallbacksAndMessages(null);
            sHandler = null;
        }

        if (sThread != null) {
            if (debugEnabled) {
                ImeLog.info("HwEngineThread", "HwEngineThread-->reset : " + sThread.getName());
            }
            sThread.quit();
            sThread = null;
        }
    }
}

package ime.input.aie;

import android.os.Handler;
import android.os.HandlerThread;

import app.util.TextUtil;
import app.util3.ImeLog;

public class AieDataSyncThread {
    public static final boolean DEBUG = ImeLog.isLogEnabled();
    public static Handler handler;
    public static HandlerThread thread;
    public static int threadCount;

    public static Handler getHandler() {
        if (DEBUG) {
            ImeLog.info("AieDataSyncThread", "AieDataSyncThread-->getHandler");
        }

        if (thread == null) {
            thread = new HandlerThread(TextUtil.newBuilder("AieDataSyncThread").append(threadCount).toString());
            ImeLog.info("AieDataSyncThread", "create AieDataSyncThread = " + thread.getName());
            thread.setPriority(Thread.MAX_PRIORITY);
            thread.start();

            threadCount++;
        }
        if (handler == null) {
            handler = new Handler(thread.getLooper());
            ImeLog.info("AieDataSyncThread", TextUtil.newBuilder("AieDataSyncThread-->getHandler-->sHandler = ").append(handler.hashCode()).toString());
        }
        return handler;
    }

}

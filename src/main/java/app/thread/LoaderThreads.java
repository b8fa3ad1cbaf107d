/*
 * Holds one lazily created set of loader threads and the handlers that post work to them. Only the
 * core and other threads start in the constructor; the four numbered threads and their handlers
 * stay null until something assigns them. The static lock objects are shared by all code that
 * synchronizes on them.
 */
package app.thread;

import android.os.Handler;
import android.os.HandlerThread;

import app.util3.SyncFlag;

public class LoaderThreads {


    public static final Object coreLock = new Object();
    public static final Object sceneLock = new Object();
    public static final Object textLock = new Object();
    public static final Object otherLock = new Object();

    public final HandlerThread coreThread;
    public final HandlerThread otherThread;
    public HandlerThread primaryThread;
    public HandlerThread secondaryThread;
    public HandlerThread tertiaryThread;
    public HandlerThread quaternaryThread;


    public final Handler coreHandler;
    public final Handler otherHandler;
    public Handler primaryHandler;
    public Handler secondaryHandler;
    public Handler tertiaryHandler;
    public Handler quaternaryHandler;


    public SyncFlag primaryQueue = new SyncFlag();
    public SyncFlag secondaryQueue = new SyncFlag();
    public SyncFlag tertiaryQueue = new SyncFlag();
    public SyncFlag quaternaryQueue = new SyncFlag();

    private LoaderThreads() {
        coreThread = new HandlerThread("core_loader");
        // start() must come before getLooper(), which waits until the looper is ready; on an
        // unstarted thread getLooper returns null.
        coreThread.start();
        coreHandler = new Handler(coreThread.getLooper());

        otherThread = new HandlerThread("other_loader");
        otherThread.start();
        otherHandler = new Handler(otherThread.getLooper());
    }


    private static final class LoaderHolder {
        /**
         * Built on the first getInstance call, when the JVM initializes this holder class, so
         * creation is thread-safe without locking.
         */
        public static final LoaderThreads INSTANCE = new LoaderThreads();
    }

    public static LoaderThreads getInstance() {
        return LoaderHolder.INSTANCE;
    }

}

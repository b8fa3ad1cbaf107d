/*
 * Moves audio off the caller's thread. EVENT_DATA frames are queued, and a CacheWorker, started on
 * PREPARE through ExecutorManager, drains the queue: it forwards copies, computes volume and feeds
 * the session manager. Control events go straight down the chain from onProcess, while data leaves
 * only through the worker. STOP, CANCEL and RELEASE end the worker by queuing STOP_MARKER, and the
 * static post helpers let it send record start and end, volume, and completion flag 4 through this
 * interceptor.
 */
package com.vivo.speechsdk.asr.interceptor;

import com.vivo.speechsdk.core.executor.ExecutorManager;
import com.vivo.speechsdk.core.module.ModuleManager;
import com.vivo.speechsdk.module.api.session.ISessionFactory;
import com.vivo.speechsdk.module.api.session.ISessionManager;
import com.vivo.speechsdk.module.api.volume.IVolumeCalculater;

import java.util.concurrent.LinkedBlockingQueue;

public final class CacheInterceptor extends BaseInterceptor {

    public static final String TAG = "CacheInterceptor";

    /**
     * The worker stops when it takes a frame whose content equals this one.
     */
    public static final byte[] STOP_MARKER = "STOP".getBytes();

    public LinkedBlockingQueue<byte[]> queue;

    public ISessionManager sessionManager;

    public IVolumeCalculater volumeCalculator;

    public boolean innerRecord = true;
    /**
     * When audio is external, the worker clears this on the first frame so that record start is
     * posted once.
     */
    public boolean pendingRecordStart = true;
    /**
     * Once set, later data frames are dropped instead of queued.
     */
    public boolean stopped = false;

    public Runnable cacheTask;

    public CacheInterceptor() {
        cacheTask = new CacheWorker(this);
        volumeCalculator = (IVolumeCalculater) ModuleManager.getInstance()
                .invokeService(
                        "Volume",
                        params
                );
        queue = new LinkedBlockingQueue<>();
        ISessionFactory sessionFactory = (ISessionFactory) ModuleManager
                .getInstance()
                .getComponent("Session");
        if (sessionFactory != null) {
            sessionManager = sessionFactory.getASRSessionManager();
        }
    }

    public static void postRecordStart(CacheInterceptor interceptor) {
        interceptor.dispatchEmpty(103);
    }

    public static void postRecordEnd(CacheInterceptor interceptor) {
        interceptor.dispatchEmpty(104);
    }

    public static void postSessionEnd(CacheInterceptor interceptor) {
        interceptor.send(107, 4);
    }

    public static void postVolume(CacheInterceptor interceptor, int volume, Object data) {
        interceptor.sendMessage(108, volume, 0, data);
    }

    public static void postSessionData(CacheInterceptor interceptor, Object data) {
        ISessionManager manager = interceptor.sessionManager;
        if (manager != null) {
            manager.event(3, 1, 0, data);
        }
    }

    @Override
    public final void onProcess(int event, byte[] data) {
        switch (event) {
            case InterceptorEvents.EVENT_PREPARE:
                if (volumeCalculator != null) {
                    // A nonzero init result drops the calculator, so the worker then reports
                    // volume 0 for every frame.
                    int ret = volumeCalculator.init();
                    if (ret != 0) {
                        volumeCalculator = null;
                    }
                }
                innerRecord = params.getBoolean("key_inner_record", true);
                ExecutorManager.getInstance().execute(cacheTask);
                break;
            case InterceptorEvents.EVENT_CANCEL:
            case InterceptorEvents.EVENT_RELEASE:
                if (volumeCalculator != null) {
                    volumeCalculator.destroy();
                }
                stopped = true;
                // Cancel and release clear pending frames before queuing the marker, so unsent
                // audio is discarded; STOP only appends the marker, letting queued audio flush
                // first.
                queue.clear();
                queue.offer(STOP_MARKER);
                break;
            case InterceptorEvents.EVENT_STOP:
                stopped = true;
                queue.offer(STOP_MARKER);
                break;
            case InterceptorEvents.EVENT_DATA:
                if (!stopped) {
                    queue.offer(data);
                }
            default:
                // no-op
                break;
        }

        if (InterceptorEvents.EVENT_DATA != event) {
            dispatch(event, data);
        }
    }

}

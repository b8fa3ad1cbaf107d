/*
 * Runs voice-activity detection on each frame and decides which audio goes down the chain. When
 * key_silence_count is unset, frames are forwarded as they arrive. When it is set, only frames
 * returned through onVadData are forwarded, and the latest keepCount of them are held back until
 * the VAD flags speech. VAD callbacks become chain messages: 101 on speech start, 102 on end
 * timeout, 106 for errors, and completion flag 8.
 */
package com.vivo.speechsdk.asr.interceptor;

import com.vivo.speechsdk.core.module.ModuleManager;
import com.vivo.speechsdk.log.Logger;
import com.vivo.speechsdk.module.api.session.ISessionFactory;
import com.vivo.speechsdk.module.api.session.ISessionManager;
import com.vivo.speechsdk.module.api.vad.IVadService;
import com.vivo.speechsdk.module.api.vad.VadListener;

import java.util.concurrent.ConcurrentLinkedDeque;

public final class VadInterceptor extends BaseInterceptor implements VadListener {

    public static final String TAG = "VadInterceptor";
    /**
     * Marks "no count set": every frame is forwarded and nothing is cached.
     */
    public static final int KEEP_ALL = Integer.MAX_VALUE;

    public ConcurrentLinkedDeque<byte[]> cache;
    public IVadService vadService;
    public ISessionManager sessionManager;

    public boolean speechStarted = false;
    /**
     * Number of pre-speech frames held; 0 holds none.
     */
    public int keepCount = KEEP_ALL;

    public VadInterceptor(IVadService vadService) {
        this.vadService = vadService;
        cache = new ConcurrentLinkedDeque<>();

        ISessionFactory sessionFactory = (ISessionFactory) ModuleManager
                .getInstance()
                .getComponent("Session");
        if (sessionFactory != null) {
            sessionManager = sessionFactory.getASRSessionManager();
        }
    }

    private boolean hasKeepCount() {
        return keepCount != KEEP_ALL;
    }

    private String describeKeepCount() {
        return keepCount == KEEP_ALL ? "all" : String.valueOf(keepCount);
    }

    @Override
    public final void onProcess(int event, byte[] data) {
        switch (event) {
            case InterceptorEvents.EVENT_PREPARE:
                keepCount = params.getInt("key_silence_count", KEEP_ALL);
                Logger.d(TAG, "KEEP_COUNT | " + keepCount);
                int ret = vadService.start(params, this);
                if (ret != 0) {
                    // A failed start reports its code together with flag 8 at once, so the session
                    // can still complete.
                    send(106, ret);
                    send(107, 8);
                }
                break;
            case InterceptorEvents.EVENT_STOP:
            case InterceptorEvents.EVENT_CANCEL:
                vadService.stop();
                break;
            case InterceptorEvents.EVENT_RELEASE:
                vadService.stop();
                break;
            case InterceptorEvents.EVENT_DATA:
                vadService.check(data);
        }

        if (InterceptorEvents.EVENT_DATA != event) {
            dispatch(event, data);
            return;
        }
        // With a count set, the raw frame stops here; only onVadData output is forwarded.
        if (!hasKeepCount()) {
            dispatch(event, data);
        }
    }

    @Override
    public final void onVadData(byte[] data, int flag) {
        Logger.i(
                TAG,
                new StringBuilder("data=")
                        .append(data.length)
                        .append(" flag=")
                        .append(flag)
                        .append(" keep=")
                        .append(describeKeepCount()).toString()
        );

        // 101 is posted once, on the first frame flagged 1.
        if (!speechStarted && flag == 1) {
            speechStarted = true;
            dispatchEmpty(101);
        }

        if (hasKeepCount()) {
            // After speech starts, cached frames go out first, oldest first, then this one. Each
            // also goes to the session as event 3/2, and every frame flagged 1 adds a 4/0 session
            // event.
            if (speechStarted) {
                flushCache();
                dispatch(InterceptorEvents.EVENT_DATA, data);
                if (flag == 1) {
                    sessionEvent(4, 0, null);
                }
                sessionEvent(3, 2, data);
                return;
            }
            if (Logger.isVerbose()) {
                Logger.v(TAG, "cacheing !!! | size " + cache.size());
            }
            // keep only the latest frames before speech starts
            if (keepCount == 0) {
                return;
            }
            if (cache.size() == keepCount) {
                cache.removeFirst();
            }
            cache.add(data);
        }
    }

    @Override
    public final void onVadEvent(int event, int errorCode) {
        if (event == 0) {
            Logger.i(TAG, "vad begin time out");
            // A begin timeout becomes error 30200, or 30214 when errorCode is nonzero; the
            // recognizer stops a mixer-mode session on 30214 without an error callback.
            if (errorCode == 0) {
                send(106, 30200);
            } else {
                send(106, 30214);
            }
        }

        if (event == 1) {
            Logger.i(TAG, "vad end time out");
            dispatchEmpty(102);
        }

        if (event == 2) {
            // errorCode travels as arg2, which RecognizerHandler stores; a value of 1 turns a
            // no-result ending into error 30214 instead of 30206.
            send(107, 8, errorCode);
        }
    }

    @Override
    public final void onError(int errorCode, String errorMsg) {
        sendMessage(106, errorCode, 0, errorMsg);
    }

    private void flushCache() {
        if (!cache.isEmpty()) {
            Logger.d(TAG, "cache size | " + cache.size());
            byte[] data;
            while ((data = cache.poll()) != null) {
                dispatch(InterceptorEvents.EVENT_DATA, data);
                sessionEvent(3, 2, data);
            }
        }
    }

    private void sessionEvent(int type, int subType, Object data) {
        ISessionManager manager = sessionManager;
        if (manager != null) {
            manager.event(type, subType, 0, data);
        }
    }

}

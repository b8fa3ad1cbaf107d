/*
 * Holds requests that could not be sent yet and resends them through
 * SceneServiceClient.asyncRequest on a handler thread. Each request gets a MSG_REMOVE timeout of
 * request.getTimeout() ms that drops it if no flush comes first. postPendingRequests schedules a
 * MSG_FLUSH that sends what is queued.
 */
package com.vivo.aisdk.scenesys.client;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.vivo.aisdk.scenesys.util.ApiTypeResolver;
import com.vivo.aisdk.scenesys.request.BaseRequest;
import com.vivo.aisdk.support.LogUtils;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class PendingQueue implements Handler.Callback {

    public static final String TAG = "PendingQueue";
    public static final int MSG_REMOVE = 1;
    public static final int MSG_FLUSH = 2;
    public Handler handler;
    public Queue<BaseRequest> pending;
    public SceneServiceClient sceneManager;

    public PendingQueue(SceneServiceClient sceneManager, HandlerThread handlerThread) {
        handler = new Handler(handlerThread.getLooper(), this);
        pending = new ConcurrentLinkedQueue<>();
        this.sceneManager = sceneManager;
    }

    private void scheduleTimeout(BaseRequest request) {
        Message message = handler.obtainMessage(MSG_REMOVE, request);
        handler.sendMessageDelayed(message, request.getTimeout());
    }

    public void addPending(BaseRequest request) {
        LogUtils.d(TAG, "addPending");
        // A request already queued (by equals) is not added twice. Its old timeout is cancelled
        // instead, so the timeout restarts from now.
        if (!pending.contains(request)) {
            pending.add(request);
        } else {
            handler.removeMessages(MSG_REMOVE, request);
        }
        scheduleTimeout(request);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_REMOVE:
                BaseRequest request = (BaseRequest) msg.obj;
                pending.remove(request);
                break;
            case MSG_FLUSH:
                // Timeouts are cancelled before resending, so no MSG_REMOVE fires for requests
                // being sent. Each request is taken off the queue as it is sent.
                handler.removeCallbacksAndMessages(null);
                LogUtils.d(TAG, "handle pending size " + pending.size());
                // The size is read once, so requests added while the loop runs are left for a
                // later flush rather than sent in this pass.
                int count = pending.size();
                for (int i = 0; i < count; i++) {
                    BaseRequest req = pending.poll();
                    if (req == null) {
                        break;
                    }
                    sceneManager.asyncRequest(req);
                }
                break;
        }
        return false;
    }

    /**
     * Drops queued requests and their timeouts, and also any flush that has been scheduled.
     */
    public void clear() {
        handler.removeCallbacksAndMessages(null);
        pending.clear();
    }

    public void postPendingRequests() {
        LogUtils.d(TAG, "postPendingRequests " + pending.size());
        if (pending.size() > 0) {
            // Each call posts its own MSG_FLUSH; the first to run removes the others along with
            // the timeouts.
            long delay = ApiTypeResolver.resolveDelay(50);
            handler.sendEmptyMessageDelayed(MSG_FLUSH, delay);
        }
    }
}

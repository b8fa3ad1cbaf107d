/*
 * Queues scene requests on one background HandlerThread and enforces their timeouts.
 * enqueueRequest makes the dispatcher the request's finish listener and posts an execute message.
 * For a non-zero timeout it also posts a delayed timeout message keyed by the same request object.
 * Executing hands the inner request to SceneServiceClient, while a timeout drops any still-queued
 * execute and answers the request with code 402. When the request finishes, onFinished removes its
 * pending timeout message.
 */
package com.vivo.aisdk.scenesys.request;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.vivo.aisdk.scenesys.client.SceneServiceClient;
import com.vivo.aisdk.scenesys.model.ApiResponse;

/**
 * <code>RequestDispatcher</code>
 * <p>
 * <p>请求分发器，管理队列等<p>
 * 1. 请求队列<p>
 * 2. 请求超时管理<p>
 * 3. 分发请求到{@link com.vivo.aisdk.scenesys.client.SceneServiceClient}
 */
public class RequestDispatcher implements Handler.Callback, SceneApiRequest.IListener {

    public static final int MSG_EXECUTE = 1;
    public static final int MSG_TIMEOUT = 2;
    public Handler mHandler;
    /**
     * Created and started in the private constructor, which runs once when the holder class first
     * loads; its looper runs every execute and timeout message.
     */
    public HandlerThread mThread = new HandlerThread("Scene-RequestThread");

    public static RequestDispatcher getInstance() {
        return InstanceHolder.getInstance();
    }

    private RequestDispatcher() {
        mThread.start();
        mHandler = new Handler(mThread.getLooper(), this);
    }

    public void enqueueRequest(SceneApiRequest request) {
        request.setListener(this);

        Message msg = mHandler.obtainMessage();
        msg.obj = request;
        msg.what = MSG_EXECUTE;
        msg.sendToTarget();

        long timeout = request.getTimeout();
        // A timeout of 0 posts no timeout message, so the dispatcher never times that request out.
        if (timeout != 0) {
            Message msgTimeout = mHandler.obtainMessage();
            msgTimeout.obj = request;
            msgTimeout.what = MSG_TIMEOUT;
            mHandler.sendMessageDelayed(msgTimeout, request.getTimeout());
        }
    }

    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            case MSG_EXECUTE:
                SceneApiRequest request = (SceneApiRequest) msg.obj;
                SceneServiceClient.getInstance().asyncRequest(request.getRequest());
                break;
            case MSG_TIMEOUT:
                SceneApiRequest timeOutRequest = (SceneApiRequest) msg.obj;
                // Messages match the request by object reference, so only this request's execute
                // message is removed if the queue has not run it yet; e.g. a 10 000 ms timeout
                // firing before the execute ran means the service is never called.
                if (mHandler.hasMessages(MSG_EXECUTE, timeOutRequest)) {
                    mHandler.removeMessages(MSG_EXECUTE, timeOutRequest);
                }
                ApiResponse timeOut = new ApiResponse();
                timeOut.setApiType(timeOutRequest.getApiType());
                timeOut.setCode(402);
                // Goes through the request's normal response path, which marks it finished and
                // triggers onFinished.
                timeOutRequest.onApiResponse(timeOut);
                break;
            default:
                break;
        }

        // Returning true stops the Handler from also running its own handleMessage.
        return true;
    }

    @Override
    public void onFinished(SceneApiRequest baseRequest) {
        // Called from the request's finish step; cancelling the delayed timeout here keeps a
        // request that already answered from getting a second, 402 response.
        if (mHandler.hasMessages(MSG_TIMEOUT, baseRequest)) {
            mHandler.removeMessages(MSG_TIMEOUT, baseRequest);
        }
    }

    /**
     * Holder class so the dispatcher and its thread are created lazily on the first getInstance
     * call.
     */
    private static class InstanceHolder {
        public static RequestDispatcher INSTANCE = new RequestDispatcher();

        public static RequestDispatcher getInstance() {
            return INSTANCE;
        }
    }

}

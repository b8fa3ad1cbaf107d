/*
 * Holds requests made while a service connection is not ready and replays them later, dropping any
 * that waited longer than 30 seconds. addPending stores each request with its command and
 * schedules a delayed check message that carries that entry. handleMessage runs on the looper
 * given to the constructor. After postRetryPending it reinvokes every still-fresh command and
 * empties the list. When a check fires, it removes that entry. All access to the list is
 * synchronized on the list itself.
 */
package com.vivo.aisdk.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vivo.aisdk.support.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 等待连接的队列中的请求
 * @param <T> 继承自{@link Object}，服务的请求参数数据类型
 */
public class PendingList<T> implements Handler.Callback {

    public static final String TAG = "PendingList";
    public final static int MSG_CONNECT_EVENT = 1;
    public Handler mHandler;
    /**
     * Entries count as equal when their commands share an operation type, so at most one request
     * per type waits here.
     */
    public final List<PendingReq> mPendingRequests = new ArrayList<>();
    public final static int MSG_CHECK_REQUEST = 2;
    //请求过期时间30s
    public final static long DURATION_TIMEOUT = 30 * 1000;

    /**
     * 封装请求的参数以及方法
     * @param <T> 继承自{@link Object}，服务的请求参数数据类型
     */
    private static class PendingReq<T> {
        public final T mRequest;
        public final BaseCommand<T> mCmd;
        /**
         * Creation time, checked at replay so that an entry older than DURATION_TIMEOUT is skipped
         * even if its check message has not yet fired.
         */
        public long mTime = System.currentTimeMillis();


        public PendingReq(T request, BaseCommand<T> cmd) {
            if (request == null || cmd == null) {
                throw new NullPointerException("params should not be null!");
            }

            this.mRequest = request;
            this.mCmd = cmd;
        }

        public void action() {
            mCmd.invoke();
        }

        @Override
        public boolean equals(Object other) {
            if (other instanceof PendingReq) {
                BaseCommand otherCmd = ((PendingReq) other).getCmd();
                return mCmd.getOptType().equals(otherCmd.getOptType());
            }
            return false;
        }

        public BaseCommand<T> getCmd() {
            return mCmd;
        }

        @Override
        public String toString() {
            return "class = " + mCmd.getClass().getSimpleName();
        }
    }

    public PendingList(Looper looper) {
        mHandler = new Handler(looper, this);
    }

    /**
     * 新的请求加入等待队列中
     * @param request 需要加入队列的请求参数信息
     * @param cmd 发送的命令
     */
    public void addPending(T request, BaseCommand<T> cmd) {
        PendingReq pendingReq = new PendingReq(request, cmd);
        LogUtils.d(TAG, "addPending");
        synchronized (mPendingRequests) {
            if (mPendingRequests.contains(pendingReq)) {
                // Handler.removeMessages matches obj by reference, so the old check must be
                // cancelled with the stored instance, not with the new one that merely equals it.
                mHandler.removeMessages(MSG_CHECK_REQUEST,
                        mPendingRequests.get(mPendingRequests.indexOf(pendingReq)));
                // Removing and then adding moves the replacement to the end, with a fresh
                // timestamp and its own 30 s check.
                mPendingRequests.remove(pendingReq);
            }
            mPendingRequests.add(pendingReq);
        }

        // The entry itself is the message object, so handleMessage and removeMessages can find
        // this exact check later.
        Message msg = mHandler.obtainMessage(MSG_CHECK_REQUEST, pendingReq);
        mHandler.sendMessageDelayed(msg, DURATION_TIMEOUT);
    }

    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
        synchronized (mPendingRequests) {
            mPendingRequests.clear();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_CONNECT_EVENT:
                synchronized (mPendingRequests) {
                    LogUtils.d(TAG, "handle pending size " + mPendingRequests.size());
                    for (int i = 0; i < mPendingRequests.size(); i++) {
                        PendingReq req = mPendingRequests.get(i);
                        // Each entry's pending check is cancelled because the whole list is
                        // cleared below, whether the entry is replayed or skipped.
                        mHandler.removeMessages(MSG_CHECK_REQUEST, req);
                        // Example: an entry added at t=0 and handled at t=31000 ms gives 31000 >
                        // 30000, so it is skipped instead of reinvoked.
                        if (System.currentTimeMillis() - req.mTime > DURATION_TIMEOUT) {
                            LogUtils.d(TAG, "request timeout, ignore");
                            continue;
                        }
                        //重新发起请求
                        req.action();

                        LogUtils.d(TAG, "retry connect " + req);
                    }
                    mPendingRequests.clear();
                }

                LogUtils.d(TAG, "handle pending end");
                break;
            case MSG_CHECK_REQUEST:
                if (msg.obj == null) {
                    return true;
                }
                PendingReq pendingReq = (PendingReq) msg.obj;
                synchronized (mPendingRequests) {
                    // Entries already replayed, cleared or replaced are gone from the list, so a
                    // late check does nothing.
                    if (!mPendingRequests.contains(pendingReq)) {
                        return true;
                    }
                    LogUtils.d(TAG, "request timeout, remove");
                    mPendingRequests.remove(pendingReq);
                }

                break;
        }
        return true;
    }

    public void postRetryPending() {
        mHandler.sendEmptyMessage(MSG_CONNECT_EVENT);
    }
}

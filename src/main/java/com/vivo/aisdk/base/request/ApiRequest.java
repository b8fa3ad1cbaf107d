/*
 * Base class for asynchronous SDK requests, where each instance owns a Handler bound to one static
 * thread that all instances share. The constructor copies the builder's settings. start() queues
 * an optional timeout message and a start message, and handleMessage then runs doWork or onTimeout
 * on that shared thread. Subclasses report results through the notify*Callback methods. Those
 * methods call the callback in place when the response handler shares the request looper, and
 * otherwise post to the response handler. Every path ends in notifyFinish, which runs only once
 * and stops all further delivery through the mHasFinish flag that checkContinue reads.
 */
package com.vivo.aisdk.base.request;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.vivo.aisdk.AISdkApiCallback;
import com.vivo.aisdk.datatrack.DataTrackParams;
import com.vivo.aisdk.datatrack.DataTrackerHelper;
import com.vivo.aisdk.exception.AISdkInnerException;
import com.vivo.aisdk.response.ApiResponse;
import com.vivo.aisdk.support.LogUtils;

import java.util.Map;
import java.util.UUID;

/**
 * 所有请求的顶级基类，采用Handler作为异步请求分发，然后接口请求耗时操作统一在同一个线程，内部回调或者外部回调统一交给另外一个线程分发
 */
public abstract class ApiRequest implements Handler.Callback {

    /**
     * Message codes for mRequestHandler, offset from MSG_BASE.
     */
    public final static int MSG_BASE = 0;
    public final static int MSG_TIMEOUT = MSG_BASE + 1;
    public final static int MSG_START = MSG_BASE + 2;
    public int mApiType;
    /**
     * A fresh random id per instance; the constructor copies it into the tracking params, and
     * setRequestId does not update them afterwards.
     */
    public String mRequestId = UUID.randomUUID().toString();

    /**
     * Delay in milliseconds before MSG_TIMEOUT; start() schedules no timeout when it is zero or
     * negative.
     */
    public long mTimeout;

    public boolean mIsCancel = false;

    /**
     * Set once by notifyFinish; afterwards checkContinue returns false, so every later callback
     * attempt is dropped.
     */
    public boolean mHasFinish;

    /**
     * A single thread for every request, so doWork and onTimeout of all instances run one after
     * another on its looper.
     */
    public static final HandlerThread mRequestThread = new HandlerThread("AISdk-RequestThread");

    public String mLogTag;

    public IRequestFinish mFinishListener;

    public Handler mResponseHandler;

    public AISdkApiCallback mCallback;

    public final DataTrackParams.ApiRequestTrackEventParams mTrackParams;

    public Handler mRequestHandler;

    public Map<String, String> mParams;
    public Map<String, Object> mMultiParams;

    static {
        // Started at class load so that getLooper() in the constructor has a looper to return.
        mRequestThread.start();
    }

    public ApiRequest(ApiRequestBuilder builder) {
        this.mApiType = builder.mApiType;
        this.mResponseHandler = builder.mResponseHandler;
        this.mCallback = builder.mCallback;
        this.mRequestHandler = new Handler(mRequestThread.getLooper(), this);
        this.mTimeout = builder.mTimeout;
        this.mParams = builder.mParams;
        this.mMultiParams = builder.mMultiParams;
        LogUtils.d(mLogTag, "request Timeout = " + mTimeout);
        // The tag is the runtime subclass name, so log lines identify the concrete request type.
        this.mLogTag = getClass().getSimpleName();

        mTrackParams = new DataTrackParams.ApiRequestTrackEventParams();
        mTrackParams.setReqId(mRequestId);
        mTrackParams.setApiType(mApiType);
        mTrackParams.setStartTime(System.currentTimeMillis());
    }

    /**
     * Returns true only when the request is not cancelled, has a callback and has not finished; a
     * cancelled request or missing callback also triggers notifyFinish, which does its work only
     * on the first call.
     */
    public boolean checkContinue() {
        if (isCancel()) {
            LogUtils.d(mLogTag, "the request has been cancel, return!");
            notifyFinish();
            return false;
        }
        if (mCallback == null) {
            LogUtils.d(mLogTag, "callback is null, return!");
            notifyFinish();
            return false;
        }
        if (mHasFinish) {
            LogUtils.d(mLogTag, "the request has finished, return!");
            return false;
        }
        return true;
    }

    public void extendTimeout() {
        if (!checkContinue()) {
            return;
        }
        // Drops the pending timeout before re-arming it, so only one timeout is ever queued; with
        // mTimeout 5000 the new timeout fires 15000 ms from now.
        mRequestHandler.removeMessages(MSG_TIMEOUT);
        mRequestHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, mTimeout + 10 * 1000);
        LogUtils.d("try to extend timeout");
    }

    public abstract void doWork();

    public int getApiType() {
        return mApiType;
    }

    public AISdkApiCallback getCallback() {
        return mCallback;
    }

    public String getRequestId() {
        return mRequestId;
    }

    /**
     * Any exception from doWork or onTimeout becomes error code 600; returning true marks every
     * message as handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case MSG_START:
                    if (checkContinue()) {
                        doWork();
                    }
                    break;
                case MSG_TIMEOUT:
                    onTimeout();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            LogUtils.e(mLogTag, "unexpected error = ", e);
            notifyErrorCallback(600);
        }
        return true;
    }

    public boolean isCancel() {
        return mIsCancel;
    }

    public void notifyErrorCallback(final int errCode) {
        if (!checkContinue()) {
            return;
        }
        // When the response handler shares the request looper, the callback runs inline and needs
        // no post.
        if (mResponseHandler.getLooper() == mRequestHandler.getLooper()) {
            mTrackParams.setErrorCode(errCode);
            this.mCallback.onAiResult(errCode, mApiType);
            notifyFinish();
            return;
        }
        LogUtils.d(mLogTag, "notifyErrorCallback api = " + mApiType +", requestId = "+mRequestId);
        mTrackParams.setErrorCode(errCode);
        mResponseHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked again because the request may be cancelled or finished between posting
                // and running.
                if (!checkContinue()) {
                    return;
                }
                ApiRequest.this.mCallback.onAiResult(errCode, ApiRequest.this.mApiType, ApiRequest.this.mRequestId);
                notifyFinish();
            }
        });
    }

    public abstract void notifyRequestCancel();

    /**
     * onFinish runs first; clearing the handler then drops any queued MSG_TIMEOUT or MSG_START so
     * no timeout fires after finishing. The finish listener is told next, and the tracking event
     * is recorded last with its end time.
     */
    public void notifyFinish() {
        if (!mHasFinish) {
            mHasFinish = true;
            onFinish();
            mRequestHandler.removeCallbacksAndMessages(null);
            if (mFinishListener != null) {
                mFinishListener.onFinish(this);
            }
            mTrackParams.setEndTime(System.currentTimeMillis());
            DataTrackerHelper.trackApiRequestEvent(mTrackParams.getMapParams());
        }
    }

    public abstract void onFinish();

    public abstract void onTimeout();

    /**
     * Delivers code 200 with the raw bytes.
     */
    public void notifySuccessCallback(final byte[] response) {
        if (!checkContinue()) {
            return;
        }
        if (mResponseHandler.getLooper() == mRequestThread.getLooper()) {
            this.mCallback.onAiResult(200, mApiType, response);
            notifyFinish();
            return;
        }
        LogUtils.d(mLogTag, "notifySuccessCallback api = " + mApiType);
        mResponseHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!checkContinue()) {
                    return;
                }
                ApiRequest.this.mCallback.onAiResult(200, ApiRequest.this.mApiType, response);
                notifyFinish();
            }
        });
    }
    /**
     * Wraps the text in an ApiResponse, so the callback receives a JSON object string carrying
     * this request's id; for example "[1,2]" arrives as an object with data [1,2] and requestId.
     */
    public void notifySuccessCallback(final String response) {
        if (!checkContinue()) {
            return;
        }
        //包装解析结果
        final ApiResponse resultData = new ApiResponse();
        resultData.setRequestId(mRequestId);
        resultData.setData(response);
        if (mResponseHandler.getLooper() == mRequestThread.getLooper()) {
            this.mCallback.onAiResult(200, mApiType, resultData.toString());
            notifyFinish();
            return;
        }
        LogUtils.d(mLogTag, "notifySuccessCallback api = " + mApiType);
        mResponseHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!checkContinue()) {
                    return;
                }
                ApiRequest.this.mCallback.onAiResult(200, ApiRequest.this.mApiType, resultData.toString());
                notifyFinish();
            }
        });
    }
    /**
     * Passes the text through unchanged, without wrapping it or adding the id.
     */
    public void notifySuccessCallbackNoRequestId(final String response) {
        if (!checkContinue()) {
            return;
        }
        if (mResponseHandler.getLooper() == mRequestThread.getLooper()) {
            this.mCallback.onAiResult(200, mApiType, response);
            notifyFinish();
            return;
        }
        LogUtils.d(mLogTag, "notifySuccessCallback api = " + mApiType);
        mResponseHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!checkContinue()) {
                    return;
                }
                ApiRequest.this.mCallback.onAiResult(200, ApiRequest.this.mApiType, response);
                notifyFinish();
            }
        });
    }

    /**
     * Only raises the flag and calls the subclass hook; queued messages stay until the next
     * checkContinue sees the flag and finishes the request.
     */
    public void setCancel() {
        mIsCancel = true;
        notifyRequestCancel();
    }

    public void setFinishListener(IRequestFinish listener) {
        this.mFinishListener = listener;
    }

    public void setRequestId(String mRequestId) {
        this.mRequestId = mRequestId;
    }

    public void start() {
        try {
            if (!checkContinue()) {
                return;
            }
            if (mTimeout > 0) {
                // The timeout is queued before the start message, so it is already counting while
                // doWork runs.
                mRequestHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, mTimeout);
            }
            mRequestHandler.sendEmptyMessage(MSG_START);
        } catch (AISdkInnerException e) {
            // An AISdkInnerException maps to code 400; any other exception maps to 600.
            notifyErrorCallback(400);
        } catch (Exception e) {
            e.printStackTrace();
            notifyErrorCallback(600);
        }
    }

    /**
     * Called once per request from notifyFinish.
     */
    public interface IRequestFinish {
        void onFinish(ApiRequest request);
    }
}

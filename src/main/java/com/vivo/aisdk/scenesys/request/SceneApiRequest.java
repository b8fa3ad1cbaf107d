/*
 * Wraps one scene API call. The Builder collects payload, type, timeout, priority, parser and
 * caller callback, and the constructor creates an inner BaseRequest whose replies come back to
 * onApiResponse. onApiResponse turns a raw ApiResponse into a result code and object, and callback
 * delivers it to the caller on the SDK main handler. Finishing sets isFinished, notifies the
 * registered listener and reports a tracking event with start and end times. Once the request is
 * finished or cancelled, later replies are not passed to the caller.
 */
package com.vivo.aisdk.scenesys.request;

import com.vivo.aisdk.AISdkApiCallback;
import com.vivo.aisdk.SdkGlobalHolder;
import com.vivo.aisdk.datatrack.DataTrackParams;
import com.vivo.aisdk.datatrack.DataTrackerHelper;
import com.vivo.aisdk.exception.IllegalUseException;
import com.vivo.aisdk.scenesys.model.ApiResponse;
import com.vivo.aisdk.scenesys.parser.DataParser;
import com.vivo.aisdk.scenesys.util.ApiTypeResolver;
import com.vivo.aisdk.support.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <code>SceneApiRequest</code>
 * <p>
 * 1. 携带数据对象<p>
 * 2. 请求超时时间<p>
 * 3. 请求类型
 */
public class SceneApiRequest {
    public static final String TAG = "SceneApiRequest";
    public String mApiType;
    /**
     * -1 means not set; getAisdkApiType then derives the value from the string API type.
     */
    public int mAisdkApiType = -1;
    public BaseRequest mRequest;
    public long mTimeout;
    public String mData;
    public int mPriority;
    public AISdkApiCallback mCallback;
    public boolean isCancel;
    public boolean isFinished;
    public IListener mListener;
    public final DataTrackParams.ApiRequestTrackEventParams mTrackParams;
    public DataParser mDataParser;

    public interface IListener {
        void onFinished(SceneApiRequest request);
    }

    private SceneApiRequest(Builder builder) {
        this.mCallback = builder.callback;
        this.mData = builder.data;
        this.mApiType = builder.apiType;
        this.mAisdkApiType = builder.aisdkApiType;
        this.mTimeout = builder.timeout;
        this.mPriority = builder.priority;
        this.mDataParser = builder.dataParser;

        // The inner request is what gets sent to the service; overriding onResponse routes its
        // reply into this object's response path.
        mRequest = new BaseRequest(mData, mApiType, mTimeout, mPriority) {
            @Override
            public void onResponse(ApiResponse response) {
                onApiResponse(response);
            }
        };
        mTrackParams = new DataTrackParams.ApiRequestTrackEventParams();
        mTrackParams.setDataApiCode(mApiType);
        mTrackParams.setApiType(getAisdkApiType());
        // Start time of the tracking event; notifyFinish adds the end time when the request
        // completes.
        mTrackParams.setStartTime(System.currentTimeMillis());
    }

    private void callback(int code, String api, final Object data) {
        // A non-200 code is recorded in the tracking params even when the call is then dropped by
        // the checks below.
        if (code != 200) {
            mTrackParams.setErrorCode(code);
        }
        // A cancelled request still finishes once here so the listener runs and the tracking event
        // is sent; an already finished one is left alone.
        if (!canContinue()) {
            if (!isFinished) {
                notifyFinish();
            }
            return;
        }
        // Finishing happens before the post, so the timeout is removed and tracking is sent before
        // the caller's callback runs on the main thread.
        notifyFinish();

        LogUtils.d(TAG, "notifyErrorCallback api = " + api + ", code = " + code);
        SdkGlobalHolder.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // Cancel is checked again because setCancel may run between posting and this
                // runnable executing; a cancel in that gap suppresses the callback.
                if (isCancel) {
                    LogUtils.i(TAG, "isCancel is true, stop");
                    if (!isFinished) {
                        notifyFinish();
                    }
                    return;
                }
                mCallback.onAiResult(code, getAisdkApiType(), data);
            }
        });

    }

    private boolean canContinue() {
        if (isCancel) {
            LogUtils.i(TAG, "isCancel is true, stop");
            return false;
        }
        if (isFinished) {
            LogUtils.i(TAG, "is finished, stop");
            return false;
        }
        return true;
    }

    private void notifyFinish() {
        // Set first so any later reply is rejected by canContinue.
        isFinished = true;
        if (mListener != null) {
            mListener.onFinished(this);
        }
        mTrackParams.setEndTime(System.currentTimeMillis());
        DataTrackerHelper.trackApiRequestEvent(mTrackParams.getMapParams());
    }

    public BaseRequest getRequest() {
        return mRequest;
    }

    public int getAisdkApiType() {
        // Example: with mAisdkApiType left at -1 the value comes from
        // ApiTypeResolver.resolve(mApiType); any other number set through the builder is returned
        // as is.
        return mAisdkApiType == -1 ? ApiTypeResolver.resolve(mApiType) : mAisdkApiType;
    }

    public String getApiType() {
        return mApiType;
    }

    public long getTimeout() {
        return mTimeout;
    }

    /**
     * 云端数据回复流程，会在此处回复数据到调用者，由调用后解析data-json
     */
    public void onApiResponse(ApiResponse response) {

        LogUtils.d("onApiResponse " + response);
        // Result codes: a null response gives 404. A non-200 code is passed on with the response
        // message as data. A 200 whose data is not valid JSON, or whose parser returns null, gives
        // 400. Otherwise the result is 200 with the parsed object, or with the JSONObject itself
        // when no parser is set.
        if (response == null) {
            callback(404, mApiType, null);
        } else {
            if (response.getCode() != 200) {
                callback(response.getCode(), mApiType, response.getMsg());
            } else {

                try {
                    JSONObject result = new JSONObject(response.getData());

                    if (mDataParser != null) {
                        // The parser receives the whole JSON object; a null result is treated as a
                        // parse failure.
                        Object parsedObj = mDataParser.parse(result);
                        if (parsedObj == null) {
                            callback(400, mApiType, null);
                        } else {
                            callback(response.getCode(), mApiType, parsedObj);
                        }
                    } else {
                        callback(response.getCode(), mApiType, result);
                    }
                } catch (JSONException e) {
                    LogUtils.i(TAG, "onResponse, parse data error " + e.getMessage());
                    callback(400, mApiType, null);
                }
            }
        }
    }

    public void setCancel() {
        isCancel = true;
        // Marks the inner request too, so code reading its isCancel also sees the cancel.
        mRequest.setCancel(true);
    }

    public void setListener(IListener listener) {
        mListener = listener;
    }

    public static class Builder {
        /**
         * 10 000 ms, used when timeout is never called; passing 0 to timeout leaves the request
         * without a dispatcher timeout.
         */
        public static final long DEFAULT_TIMEOUT = 10 * 1000;
        public String data;
        public String apiType;
        public int aisdkApiType = -1;
        public long timeout = DEFAULT_TIMEOUT;
        public int priority;
        public AISdkApiCallback callback;
        public DataParser dataParser;

        public Builder aisdkApiType(int apiType) {
            this.aisdkApiType = apiType;
            return this;
        }

        public Builder apiType(String apiType) {
            this.apiType = apiType;
            return this;
        }

        public SceneApiRequest build() {
            // The callback is the only required field; data, type and parser may stay null.
            if (callback == null) {
                throw new IllegalUseException("callback should not be null!!");
            }
            return new SceneApiRequest(this);
        }

        public Builder callback(AISdkApiCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder data(String data) {
            this.data = data;
            return this;
        }

        public Builder dataParser(DataParser parser) {
            this.dataParser = parser;
            return this;
        }

        public Builder priority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder timeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

    }
}

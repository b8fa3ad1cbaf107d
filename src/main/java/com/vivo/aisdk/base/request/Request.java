/*
 * Carries one call's api type, positional data, callback, timeout and cancel flag. It also acts as
 * an AISdkCallback that forwards onError and onSuccess to the wrapped callback, and drops them
 * silently when that callback is null.
 */
package com.vivo.aisdk.base.request;

import com.vivo.aisdk.base.AISdkCallback;

public class Request implements AISdkCallback {
    public int mApiType;
    public Object[] mData;
    public AISdkCallback mCallback;
    public String requestId;
    public boolean mIsCancel;
    public long mTimeout;

    public Request(AISdkCallback<?> callback, long timeOut, Object... data) {
        // Without a type, the api type is -1.
        this(-1, callback, timeOut, data);
    }

    public Request(int type, AISdkCallback<?> callback, long timeOut, Object... data) {
        this.mApiType = type;
        this.mData = data;
        this.mCallback = callback;
        this.mTimeout = timeOut;
    }

    public int getApiType() {
        return mApiType;
    }

    public AISdkCallback getCallback() {
        return mCallback;
    }

    /**
     * Returns null when clazz or the data is null, when the index is past the end, when the
     * element is null, or when the element is not of that type; for example, with data ("a", 5),
     * getData(1, String.class) gives null because 5 is an Integer.
     */
    public <T> T getData(int index, Class<T> clazz) {
        if (clazz == null || mData == null || mData.length <= index || mData[index] == null) {
            return null;
        }
        Object object = mData[index];
        if (clazz.isAssignableFrom(object.getClass())) {
            return clazz.cast(object);
        }
        return null;
    }

    public Object[] getData() {
        return mData;
    }

    public String getRequestId() {
        return requestId;
    }

    public long getTimeout() {
        return mTimeout;
    }

    public boolean isCancel() {
        return mIsCancel;
    }

    @Override
    public void onError(int code) {
        if (getCallback() == null) {
            return;
        }
        getCallback().onError(code);
    }

    @Override
    public void onSuccess(Object result) {
        if (getCallback() == null) {
            return;
        }
        getCallback().onSuccess(result);
    }

    /**
     * Only sets the flag; nothing in this class stops work or callbacks because of it.
     */
    public void setCancel() {
        this.mIsCancel = true;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void timeout(long timeout) {
        this.mTimeout = timeout;
    }
}

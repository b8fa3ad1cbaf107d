package com.vivo.aisdk.base.request;

import android.os.Handler;

import com.vivo.aisdk.AISdkApiCallback;

import java.util.Map;

/**
 * Holds what an ApiRequest is built from; subclasses create the request.
 */
public abstract class ApiRequestBuilder<B extends ApiRequestBuilder, R extends ApiRequest> {
    public int mApiType;
    public Handler mResponseHandler;
    public AISdkApiCallback mCallback;
    public long mTimeout;
    public Map<String, String> mParams;
    public Map<String, Object> mMultiParams;

    public abstract R doBuildRequest();
}

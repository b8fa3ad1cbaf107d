package com.vivo.aisdk.scenesys.request;

import com.vivo.aisdk.scenesys.model.ApiResponse;

/**
 * One asynchronous scene request and where its answer goes.
 */
public interface IRequest {
    String getApiType();

    String getData();

    int getPriority();

    long getTimeout();

    boolean isCancel();

    void onResponse(ApiResponse response);
}

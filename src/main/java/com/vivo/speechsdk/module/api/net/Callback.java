package com.vivo.speechsdk.module.api.net;

public interface Callback {

    void onResponse(Req req, Resp resp);

    /**
     * Code 0 for a transport failure.
     */
    void onFailure(Req req, int code, String message);
}

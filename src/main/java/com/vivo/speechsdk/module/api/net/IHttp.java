package com.vivo.speechsdk.module.api.net;

public interface IHttp {

    /**
     * Blocking; null on failure.
     */
    Resp request(Req req);

    void request(Req req, Callback callback);

    void cancel();

    void cancel(Req req);
}

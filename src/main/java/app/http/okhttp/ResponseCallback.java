package app.http.okhttp;

import app.http.callback.HttpCallback;
import app.util.TextUtil;
import app.util3.ImeLog;

import g.O;
import g.j_2;
import g.k_2;

import java.io.IOException;

/**
 * Completion handler for GET requests. Failures call the callback directly on the calling thread,
 * and responses go through dispatch to the main thread.
 */
public class ResponseCallback implements k_2 {
    /**
     * 回调
     */
    public final HttpCallback callback;

    public final OkHttpEngine processor;

    public ResponseCallback(OkHttpEngine processor, HttpCallback callback) {
        this.processor = processor;
        this.callback = callback;
    }

    @Override
    public void onFailure(j_2 call, IOException e) {
        // With no callback the failure is only logged.
        if (callback == null) {
            ImeLog.debug("Http-OkHttpProcessor", " onFailure callback isNull");
            return;
        }
        callback.onError(OkHttpEngine.errorCode, e.toString());
    }

    @Override
    public void onResponse(j_2 call, O response) {
        ImeLog.debug("Http-OkHttpProcessor", TextUtil.newBuilder("onResponse length=").append(response.g.b()).toString());
        ImeLog.debug("Http-OkHttpProcessor", "onResponse body=" + response.g.toString());
        boolean success = response.a();
        // The body text and success flag are handed to dispatch, so onSuccess or onError runs on
        // the main thread.
        OkHttpEngine.dispatch(processor, callback, success, response.c_4, response.g.o());
    }
}

package app.http.okhttp;

import app.http.callback.HttpCallback;
import app.util.TextUtil;
import app.util3.ImeLog;

import g.J;
import g.O;
import g.Q;
import g.j_2;
import g.k_2;

import java.io.IOException;

/**
 * Completion handler for POST requests. The request is kept only to be logged when no callback was
 * given.
 */
public class RequestCallback implements k_2 {
    /**
     * 回调
     */
    public final HttpCallback callback;

    public final OkHttpEngine processor;

    public final J request;

    public RequestCallback(OkHttpEngine processor, HttpCallback callback, J request) {
        this.processor = processor;
        this.callback = callback;
        this.request = request;
    }

    @Override
    public void onFailure(j_2 call, IOException e) {
        // Network failures reach the callback on the calling thread with OkHttpEngine.errorCode,
        // not through the main-thread dispatch.
        if (callback != null)
            callback.onError(OkHttpEngine.errorCode, e.toString());
        else
            ImeLog.error("Http-OkHttpProcessor", TextUtil.newBuilder("callback is null ").append(request.toString()).toString());
    }

    @Override
    public void onResponse(j_2 call, O response) {
        // A null response is reported as a failure with code -1 and an empty body.
        if (response == null) {
            OkHttpEngine.dispatch(processor, callback, false, -1, "");
        } else {
            boolean success = response.a();
            String data = "";
            Q responseBody = response.g;
            // Without a body, data stays "" and the outcome is still dispatched.
            if (responseBody != null) {
                data = response.g.o();
                ImeLog.debug("Http-OkHttpProcessor", TextUtil.newBuilder(" onResponse =").append(response.toString()).toString());
            }
            OkHttpEngine.dispatch(processor, callback, success, response.c_4, data);
        }
    }
}

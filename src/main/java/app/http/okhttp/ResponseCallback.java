/*
 * Handles GET completions by forwarding the HTTP code and the full body text, with success taken
 * from isSuccessful.
 */
package app.http.okhttp;

import app.http.callback.HttpCallback;
import app.util.TextUtil;
import app.util3.ImeLog;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import java.io.IOException;

/**
 * Completion handler for GET requests. Failures and responses go through dispatch to the main
 * thread.
 */
public class ResponseCallback implements Callback {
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
    public void onFailure(Call call, IOException e) {
        // Without a callback, a failure is only logged at debug level and is never dispatched.
        if (callback == null) {
            ImeLog.debug("Http-OkHttpProcessor", " onFailure callback isNull");
            return;
        }
        OkHttpEngine.dispatch(processor, callback, false, OkHttpEngine.errorCode, e.toString());
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The body is consumed by string() in the dispatch call, so these logs use only its length
        // and object text, which do not read the stream.
        ImeLog.debug("Http-OkHttpProcessor", TextUtil.newBuilder("onResponse length=").append(response.body().contentLength()).toString());
        ImeLog.debug("Http-OkHttpProcessor", "onResponse body=" + response.body().toString());
        boolean success = response.isSuccessful();
        // Unlike onFailure, this path still dispatches when the callback is null, and CallbackTask
        // then logs the missing callback.
        OkHttpEngine.dispatch(processor, callback, success, response.code(), response.body().string());
    }
}

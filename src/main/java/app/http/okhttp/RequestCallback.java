/*
 * Completion handler for POST requests that turns OkHttp's failure or response into exactly one
 * main-thread callback through OkHttpEngine.dispatch.
 */
package app.http.okhttp;

import app.http.callback.HttpCallback;
import app.util.TextUtil;
import app.util3.ImeLog;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.Call;
import okhttp3.Callback;

import java.io.IOException;

public class RequestCallback implements Callback {
    /**
     * 回调
     */
    public final HttpCallback callback;

    public final OkHttpEngine processor;

    public final Request request;

    public RequestCallback(OkHttpEngine processor, HttpCallback callback, Request request) {
        this.processor = processor;
        this.callback = callback;
        this.request = request;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Network failures reach the callback with OkHttpEngine.errorCode through the main-thread
        // dispatch.
        if (callback != null)
            OkHttpEngine.dispatch(processor, callback, false, OkHttpEngine.errorCode, e.toString());
        else
            ImeLog.error("Http-OkHttpProcessor", TextUtil.newBuilder("callback is null ").append(request.toString()).toString());
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // A null response is reported as a failure with code -1 and an empty message.
        if (response == null) {
            OkHttpEngine.dispatch(processor, callback, false, -1, "");
        } else {
            // isSuccessful holds only for 2xx codes, so a 404 that has a body still reaches
            // onError(404, body) and not onSuccess.
            boolean success = response.isSuccessful();
            String data = "";
            ResponseBody responseBody = response.body();
            // data stays "" when there is no body; string() consumes the whole stream, so the body
            // is read once here and the text is passed on to dispatch.
            if (responseBody != null) {
                data = response.body().string();
                ImeLog.debug("Http-OkHttpProcessor", TextUtil.newBuilder(" onResponse =").append(response.toString()).toString());
            }
            OkHttpEngine.dispatch(processor, callback, success, response.code(), data);
        }
    }
}

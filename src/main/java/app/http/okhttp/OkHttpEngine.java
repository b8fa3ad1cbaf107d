/*
 * Sends HTTP requests through OkHttp and hands their results back on the Android main thread. Each
 * call builds a Request and enqueues it on the shared client, attaching a RequestCallback for POST
 * or a ResponseCallback for GET. Those callbacks call dispatch, which posts a CallbackTask to the
 * main-thread handler.
 */
package app.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import app.http.callback.HttpCallback;
import app.http.callback.HttpEngine;
import app.util3.ImeLog;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Call;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class OkHttpEngine implements HttpEngine {

    /**
     * json对象
     */
    public static final MediaType jsonMediaType = MediaType.parse("application/json; charset=UTF-8");

    /**
     * Code passed to onError when a request fails before any HTTP response arrives.
     */
    public static int errorCode = -1;
    /**
     * OKHttpClient对象
     */
    public static OkHttpClient client;

    /**
     * Handler线程
     */
    public Handler handler;

    /**
     * The client is static, so each new engine replaces the client that every engine uses. It
     * makes no retry on connection failure and has 5 second connect and read timeouts.
     */
    public OkHttpEngine() {
        this.handler = new Handler(Looper.getMainLooper());
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.retryOnConnectionFailure(false);
        builder.connectTimeout(5000, TimeUnit.MILLISECONDS);
        builder.readTimeout(5000, TimeUnit.MILLISECONDS);
        client = builder.build();
    }

    @Override
    public void post(String url, Map<String, String> headers, Map<String, Object> param, HttpCallback callback) {
        ImeLog.debug("Http-OkHttpProcessor", "post params=" + param);
        // The JSON payload is read as a String from the "body" entry of param; a value of any
        // other type makes the cast throw.
        String body = (String) param.get("body");
        RequestBody requestBody = RequestBody.create(jsonMediaType, body);
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.addHeader("Content-Type", "application/json;UTF-8");
        //请求返回类型
        builder.addHeader("Accept", "application/json");
        builder.method("POST", requestBody);
        // Caller headers are added after the two fixed ones; only when the caller gives no headers
        // is Connection: close sent.
        if (headers != null && headers.size() > 0) {
            Set<String> headerKey = headers.keySet();
            for (String key : headerKey) {
                String value = headers.get(key);
                builder.addHeader(key, value);
            }
        } else {
            builder.addHeader("Connection", "close");
        }
        Request request = builder.build();
        Call call = client.newCall(request);
        RequestCallback requestCallback = new RequestCallback(this, callback, request);
        call.enqueue(requestCallback);
    }

    /**
     * Get请求
     *
     * @param param    参数
     * @param callback 回调
     */
    @Override
    public void get(String url, Map<String, String> headers, Map<String, Object> param, HttpCallback callback) {
        // Only the URL is used to build the GET request.
        Request.Builder builder = new Request.Builder();

        builder.url(url);
        Request request = builder.build();
        Call call = client.newCall(request);
        ResponseCallback responseCallback = new ResponseCallback(this, callback);
        call.enqueue(responseCallback);
    }

    /**
     * Posting through the handler moves callback delivery off OkHttp's worker thread and onto the
     * main looper.
     */
    public static void dispatch(OkHttpEngine processor, HttpCallback callback, boolean success, int code, String message) {
        processor.handler.post(new CallbackTask(processor, success, callback, code, message));
    }
}

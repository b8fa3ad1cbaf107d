/*
 * Executes SDK Req objects through a shared OkHttpClient, either blocking or with a callback,
 * converting both ways through HttpHelper. Each started call is stored in pendingCalls under its
 * Req until it completes, so cancel(Req) can reach it, and also in currentCall, which cancel()
 * targets.
 */
package com.vivo.speechsdk.module.net.http;

import com.vivo.speechsdk.log.Logger;
import com.vivo.speechsdk.module.api.net.Callback;
import com.vivo.speechsdk.module.api.net.IHttp;
import com.vivo.speechsdk.module.api.net.Req;
import com.vivo.speechsdk.module.api.net.Resp;
import com.vivo.speechsdk.module.net.utils.HttpHelper;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Http 客户端，基于 OkHttp 实现
 */
public class HttpClient implements IHttp {

    public static final String TAG = "HttpClient";
    public OkHttpClient okHttpClient;
    /**
     * Last call started by either request method; once a newer call starts, an earlier one still
     * running can no longer be reached through cancel().
     */
    public Call currentCall = null;
    /**
     * Req keys must be non-null because ConcurrentHashMap rejects null keys; submitting the same
     * Req twice overwrites the first entry, and whichever call finishes first removes it for both.
     */
    public Map<Req, Call> pendingCalls;

    public HttpClient(OkHttpClient okHttpClient) {
        pendingCalls = new ConcurrentHashMap<>();
        this.okHttpClient = okHttpClient;
    }

    @Override
    public Resp request(final Req req) {
        try {
            currentCall = okHttpClient.newCall(HttpHelper.toOkRequest(req));
            pendingCalls.put(req, currentCall);
            // Blocks the calling thread until the response arrives; toResp then reads the whole
            // body before returning.
            Response response = currentCall.execute();
            return HttpHelper.toResp(req, response);
        } catch (Exception e) {
            // Any failure, from building the request to an IOException in execute, is logged and
            // reported as a null Resp.
            Logger.error(TAG, "request failed | " + e.getMessage());
        } finally {
            pendingCalls.remove(req);
        }
        return null;
    }

    @Override
    public void request(final Req req, final Callback callback) {
        // With no client the request is dropped and the callback is never invoked.
        if (okHttpClient != null) {
            currentCall = okHttpClient.newCall(HttpHelper.toOkRequest(req));
            pendingCalls.put(req, currentCall);
            currentCall.enqueue(new okhttp3.Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    pendingCalls.remove(req);
                    if (callback != null) {
                        callback.onResponse(req, HttpHelper.toResp(req, response));
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    pendingCalls.remove(req);
                    if (callback != null) {
                        // Code 0 marks a transport failure that has no HTTP status.
                        callback.onFailure(req, 0, e.getMessage());
                    }
                }
            });
        }
    }

    @Override
    public void cancel() {
        cancelCall(currentCall);
        currentCall = null;
    }

    /**
     * A null or already cancelled call is left alone, so repeated cancels are harmless.
     */
    public static void cancelCall(Call call) {
        if (call != null) {
            if (!call.isCanceled()) {
                Logger.debug(TAG, "cancel");
                call.cancel();
            }
        }
    }

    @Override
    public void cancel(Req req) {
        Call call = pendingCalls.get(req);
        cancelCall(call);
    }
}

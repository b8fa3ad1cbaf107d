package com.vivo.aisdk.http.util;

import com.vivo.aisdk.support.LogUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request's URL, response code and time under a tag.
 */
public class LogInterceptor implements Interceptor {
    private final String mTag;
    private final boolean mShowBody;

    public LogInterceptor(String tag, boolean showBody) {
        mTag = tag;
        mShowBody = showBody;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.currentTimeMillis();
        LogUtils.d(mTag, "request " + request.method() + " " + request.url());
        Response response = chain.proceed(request);
        LogUtils.d(mTag, "response " + response.code() + " in " + (System.currentTimeMillis() - start) + " ms"
                + (mShowBody ? ", body " + response.peekBody(4096).string() : ""));
        return response;
    }
}

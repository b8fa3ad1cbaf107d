/*
 * Shared state and the execution path for every request builder. Fluent setters store the URL,
 * tag, params, headers, timeouts, cookie jar and logging tag. Each execute or enqueue method then
 * checks the URL, asks the subclass for its Request through doBuildRequest(), and runs it on a
 * client derived from the shared AIHttpClient. Subclasses pass themselves as T, so the setters
 * return the concrete builder and chain with subclass-only setters.
 */
package com.vivo.aisdk.http.builder;

import com.vivo.aisdk.base.AISdkCallback;
import com.vivo.aisdk.exception.IllegalUseException;
import com.vivo.aisdk.http.AIHttpClient;
import com.vivo.aisdk.http.util.HttpsUtils;
import com.vivo.aisdk.http.util.LogInterceptor;
import com.vivo.aisdk.http.convert.ConvertCallback;
import com.vivo.aisdk.http.convert.IConverter;
import com.vivo.aisdk.support.LogUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.CookieJar;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Basic request builder.
 */
public abstract class BaseRequestBuilder<T extends BaseRequestBuilder> {

    public static final MediaType MEDIA_TYPE_PLAIN
            = MediaType.parse("text/plain; charset=utf-8");
    public static final MediaType MEDIA_TYPE_JSON
            = MediaType.parse("application/json; charset=utf-8");

    public String mUrl;
    public Object mTag;
    public Map<String, String> mParams;
    public Map<String, String> mHeaders;

    public long mConnectTimeout;
    public long mReadTimeout;
    public long mWriteTimeout;
    public LogInterceptor mLogInterceptor;
    public CookieJar mCookieJar;

    /**
     * media type for request
     */
    public MediaType mMediaType;

    public String mContent;

    /**
     * Called only after the URL check in buildRequest(), so implementations may assume mUrl is
     * non-null.
     */
    public abstract Request doBuildRequest();

    /**
     * 构造一个请求的uri参数
     *
     * @param url request uri String,如：http://a/b/c
     * @return 返回本身
     */
    public T url(String url) {
        mUrl = url;
        return (T) this;
    }

    public T tag(Object tag) {
        this.mTag = tag;
        return (T) this;
    }

    public T params(Map<String, String> mParams) {
        this.mParams = mParams;
        return (T) this;
    }

    public T headers(Map<String, String> mHeaders) {
        this.mHeaders = mHeaders;
        return (T) this;
    }

    public T connectTimeout(long connectTimeout) {
        this.mConnectTimeout = connectTimeout;
        return (T) this;
    }

    public T readTimeout(long readTimeout) {
        this.mReadTimeout = readTimeout;
        return (T) this;
    }

    public T writeTimeout(long writeTimeout) {
        this.mWriteTimeout = writeTimeout;
        return (T) this;
    }

    public T cookieJar(CookieJar cookieJar) {
        mCookieJar = cookieJar;
        return (T) this;
    }

    /**
     * Replaces any earlier interceptor; newCall() adds it to the per-call client only, leaving the
     * shared client untouched.
     */
    public T addLogTAG(String tag) {
        mLogInterceptor = new LogInterceptor(tag, false);
        return (T) this;
    }

    private Request buildRequest() {
        // Checked here rather than in subclasses so every builder fails the same way, with
        // IllegalUseException, before any request is sent.
        if (mUrl == null) {
            throw new IllegalUseException(
                    "should invoke url(@NotNull) before buildRequest()");
        }
        return doBuildRequest();
    }


    /**
     * Runs the call on the calling thread; an IOException is printed and null is returned instead,
     * so callers must null-check the result.
     */
    public Response execute() {
        Call call = newCall(buildRequest());
        Response execute = null;
        try {
            execute = call.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return execute;
    }

    // support ConvertCallback
    public <P> void enqueue(final ConvertCallback<P> convertCallback) {
        Call call = newCall(buildRequest());
        Callback okCallback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.w("Http error" + e);
                e.printStackTrace();
                // Any transport failure is reported as code 500 to the wrapped callback; HTTP
                // error statuses arrive through onResponse instead.
                convertCallback.getCallback().onError(500);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The converter receives every response OkHttp delivers, including non-2xx
                // statuses.
                convertCallback.parseNetworkResponse(response);
            }
        };
        call.enqueue(okCallback);
    }

    // support AISdkCallback
    /**
     * 请求入队执行，异步响应结果
     *
     * @param callback 响应回调 {@link AISdkCallback}
     */
    public void enqueue(final AISdkCallback<Response> callback) {
        Call call = newCall(buildRequest());
        Callback okCallback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e("Http error" + e);
                // A null callback is allowed: the call still runs and its result is dropped.
                if (callback != null) {
                    callback.onError(500);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }
        };
        call.enqueue(okCallback);
    }

    /**
     * 请求同步执行，同步响应结果
     *
     * @param converter http 结果转换实例
     * @param <P>       平台返回的数据类型
     * @return 泛型转换结果
     * @throws IOException http执行产生的异常
     */
    public <P> P execute(IConverter<P> converter) throws IOException {
        Call call = newCall(buildRequest());
        // Unlike execute(), an IOException propagates to the caller, and the converter sees the
        // response whatever its status.
        return converter.convert(call.execute());
    }

    public Call newCall(Request request) {
        // newBuilder() starts from the shared client's settings and shares its connection pool and
        // dispatcher, so the per-request changes below affect only the returned call.
        OkHttpClient.Builder builder = AIHttpClient.getInstance().getOkHttpClient().newBuilder();
        // Zero or negative values keep the inherited timeout: connectTimeout(0) leaves the 10000
        // ms from AIHttpClient, while connectTimeout(3000) uses 3000 ms for this call only.
        if (mConnectTimeout > 0) {
            builder.connectTimeout(mConnectTimeout, TimeUnit.MILLISECONDS);
        }
        if (mReadTimeout > 0) {
            builder.readTimeout(mReadTimeout, TimeUnit.MILLISECONDS);
        }
        if (mWriteTimeout > 0) {
            builder.writeTimeout(mWriteTimeout, TimeUnit.MILLISECONDS);
        }
        if (mLogInterceptor != null) {
            builder.addInterceptor(mLogInterceptor);
        }
        if (mCookieJar != null) {
            builder.cookieJar(mCookieJar);
        }
        // verify hostnames with the platform default verifier
        builder.hostnameVerifier(HttpsUtils.getHostnameVerifier()).retryOnConnectionFailure(false);
        // A new client is built for every call, with hostname verification through HttpsUtils and
        // no connection retry set just above, regardless of the shared client's settings.
        return builder.build().newCall(request);
    }
}

/*
 * Holds one process-wide OkHttpClient, built with a 10000 ms connect timeout and connection retry
 * off, and offers static factories that each return a fresh request builder. Builders later read
 * this shared client through getInstance().getOkHttpClient() and derive a per-call client from it,
 * so the settings made here are the base every request starts from.
 */
package com.vivo.aisdk.http;

import com.vivo.aisdk.http.builder.GetRequestBuilder;
import com.vivo.aisdk.http.builder.PostFileRequestBuilder;
import com.vivo.aisdk.http.builder.PostMultiPartRequestBuilder;
import com.vivo.aisdk.http.builder.PostParamsRequestBuilder;
import com.vivo.aisdk.http.builder.PostStringRequestBuilder;

import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

/**
 * Default http client.
 */

public class AIHttpClient {
    public static final int DEFAULT_TIMEOUT = 10000;

    /**
     * Assigned only by the constructor, so it stays null until InstanceHolder is first loaded;
     * read it through getOkHttpClient() after getInstance() rather than directly.
     */
    public static OkHttpClient sOkHttpClient;

    public static AIHttpClient getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public OkHttpClient getOkHttpClient() {
        return sOkHttpClient;
    }

    private AIHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS);
        builder.retryOnConnectionFailure(false);
        sOkHttpClient = builder.build();
    }

    /**
     * 创建一个PostParamsRequestBuilder对象
     *
     * @return PostParamsRequestBuilder本身
     */
    public static PostParamsRequestBuilder post() {
        return new PostParamsRequestBuilder();
    }

    /**
     * 创建一个PostStringRequestBuilder对象
     *
     * @return PostStringRequestBuilder本身
     */
    public static PostStringRequestBuilder postString() {
        return new PostStringRequestBuilder();
    }

    /**
     * 创建一个PostFileRequestBuilder对象
     *
     * @return PostFileRequestBuilder本身
     */
    public static PostFileRequestBuilder postFile() {
        return new PostFileRequestBuilder();
    }

    /**
     * 创建一个PostMultiPartRequestBuilder对象
     *
     * @return PostMultiPartRequestBuilder本身
     */
    public static PostMultiPartRequestBuilder postMultiPart() {
        return new PostMultiPartRequestBuilder();
    }

    /**
     * 创建一个GetRequestBuilder对象
     *
     * @return GetRequestBuilder本身
     */
    public static GetRequestBuilder get() {
        return new GetRequestBuilder();
    }

    public static class InstanceHolder {
        /**
         * Created when InstanceHolder is first touched, which the JVM does once and thread-safely,
         * so the client is built lazily on the first getInstance() call.
         */
        public static AIHttpClient INSTANCE = new AIHttpClient();

        public static AIHttpClient getInstance() {
            return INSTANCE;
        }
    }
}

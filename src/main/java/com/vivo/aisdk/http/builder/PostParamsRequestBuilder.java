/*
 * Builds an application/x-www-form-urlencoded POST from params, with the tag and headers copied
 * onto the request.
 */
package com.vivo.aisdk.http.builder;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * RequestBuilder for HttpPost with form-urlencoded.
 */
public class PostParamsRequestBuilder extends BaseRequestBuilder<PostParamsRequestBuilder> {

    @Override
    public Request doBuildRequest() {
        Request.Builder builder = new Request.Builder();
        if (mTag != null) {
            builder.tag(Object.class, mTag);
        }
        if (mHeaders != null) {
            builder.headers(Headers.of(mHeaders));
        }

        FormBody.Builder form = new FormBody.Builder();
        // A null or empty map still yields a POST with an empty form body.
        if (mParams != null && !mParams.isEmpty()) {
            for (String key : mParams.keySet()) {
                // Entries with a null key or a null value are skipped rather than sent, so {a:
                // "1", b: null} produces the body a=1.
                if (key == null || mParams.get(key) == null) {
                    continue;
                }
                String value = mParams.get(key);
                if (key == null) {
                    throw new NullPointerException("name == null");
                } else if (value == null) {
                    throw new NullPointerException("value == null");
                } else {
                    // FormBody.Builder URL-encodes both name and value, so raw strings should be
                    // passed here.
                    form.add(key, value);
                }
            }
        }
        FormBody formBody = form.build();
        return builder.url(mUrl).method("POST", formBody).build();
    }
}

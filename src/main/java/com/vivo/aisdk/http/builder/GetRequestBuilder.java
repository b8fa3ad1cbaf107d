/*
 * Builds a GET request by appending params to the URL as a percent-encoded query string, with the
 * tag and headers copied onto the request.
 */
package com.vivo.aisdk.http.builder;

import android.net.Uri;

import okhttp3.Headers;
import okhttp3.Request;

import java.util.Map;

/**
 * RequestBuilder for HttpGet.
 */
public class GetRequestBuilder extends BaseRequestBuilder<GetRequestBuilder> {

    @Override
    public Request doBuildRequest() {
        Request.Builder builder = new Request.Builder();
        if (mTag != null) {
            builder.tag(Object.class, mTag);
        }
        if (mHeaders != null) {
            builder.headers(Headers.of(mHeaders));
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(mUrl);
        if (mParams != null && !mParams.isEmpty()) {
            stringBuilder.append("?");
            for (String key : mParams.keySet()) {
                // Each key and value goes through Uri.encode in keySet order, so {q: "a b"} turns
                // base URL u into u?q=a%20b& before the trailing '&' is dropped.
                stringBuilder.append(Uri.encode(key)).append("=").append(Uri.encode(mParams.get(key))).append("&");
            }
            // drop the trailing '&'
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        return builder.url(stringBuilder.toString()).build();
    }
}

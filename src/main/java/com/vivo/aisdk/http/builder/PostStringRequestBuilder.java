/*
 * Builds a POST whose body is a single string, sent as UTF-8 plain text unless a media type is
 * set; jsonString() sets the JSON type and the content together.
 */
package com.vivo.aisdk.http.builder;

import com.vivo.aisdk.exception.IllegalUseException;
import com.vivo.aisdk.support.LogUtils;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.util.Map;

/**
 * RequestBuilder for HttpPost with mContent and mediaType.
 */
public class PostStringRequestBuilder extends BaseRequestBuilder<PostStringRequestBuilder> {

    public PostStringRequestBuilder content(String content) {
        this.mContent = content;
        return this;
    }

    public PostStringRequestBuilder mediaType(MediaType mediaType) {
        this.mMediaType = mediaType;
        return this;
    }

    public PostStringRequestBuilder jsonString(String mContent) {
        // Whichever of jsonString() and mediaType() runs last decides the type, so
        // jsonString(s).mediaType(null) ends up as text/plain at build time.
        this.mMediaType = MEDIA_TYPE_JSON;
        this.mContent = mContent;
        return this;
    }

    @Override
    public Request doBuildRequest() {
        if (mContent == null) {
            throw new IllegalUseException("PostStringRequestBuilder content should not be null");
        }
        if (mMediaType == null) {
            // The default is written back to the field, so later builds from this builder keep
            // text/plain unless mediaType() is called again.
            mMediaType = MEDIA_TYPE_PLAIN;
        }
        Request.Builder builder = new Request.Builder();
        if (mTag != null) {
            builder.tag(Object.class, mTag);
        }
        if (mHeaders != null) {
            builder.headers(Headers.of(mHeaders));
        }
        LogUtils.d("MediaType = " + mMediaType + ", mContent = " + mContent);
        RequestBody requestBody = RequestBody.create(mMediaType, mContent);
        return builder.url(mUrl).method("POST", requestBody).build();
    }
}

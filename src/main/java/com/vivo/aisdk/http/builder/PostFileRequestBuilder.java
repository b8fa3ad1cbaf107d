/*
 * Builds a POST whose body is the contents of one file, sent with a media type that defaults to
 * application/octet-stream.
 */
package com.vivo.aisdk.http.builder;

import com.vivo.aisdk.exception.IllegalUseException;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.io.File;
import java.util.Map;

/**
 * RequestBuilder for HttpPost with file body.
 */
public class PostFileRequestBuilder extends BaseRequestBuilder<PostFileRequestBuilder> {

    public File mFile;

    /**
     * Fills in the default type only when none is set, so mediaType() wins whether it is called
     * before or after file().
     */
    public PostFileRequestBuilder file(File file) {
        mFile = file;
        // default media type
        if (mMediaType == null) {
            mMediaType = MediaType.parse("application/octet-stream");
        }
        return this;
    }

    public PostFileRequestBuilder mediaType(MediaType mediaType) {
        this.mMediaType = mediaType;
        return this;
    }

    @Override
    public Request doBuildRequest() {
        Request.Builder builder = new Request.Builder();
        // Checked after the URL check in buildRequest(), so a missing URL is reported first.
        if (mFile == null) {
            throw new IllegalUseException("should invoke file() first");
        }

        if (mTag != null) {
            builder.tag(Object.class, mTag);
        }
        if (mHeaders != null) {
            builder.headers(Headers.of(mHeaders));
        }
        if (mMediaType == null) {
            mMediaType = MediaType.parse("application/octet-stream");
        }
        // The body refers to the file rather than copying it; the file is read when OkHttp writes
        // the request, so it must still exist then.
        RequestBody requestBody = RequestBody.create(mMediaType, mFile);
        return builder.url(mUrl).method("POST", requestBody).build();
    }
}

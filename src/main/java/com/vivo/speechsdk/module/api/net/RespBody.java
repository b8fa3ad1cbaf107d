package com.vivo.speechsdk.module.api.net;

import java.io.InputStream;

public final class RespBody {

    private final InputStream byteStream;
    private final long contentLength;
    private final String contentType;
    private final String string;

    private RespBody(Builder builder) {
        byteStream = builder.byteStream;
        contentLength = builder.contentLength;
        contentType = builder.contentType;
        string = builder.string;
    }

    public InputStream byteStream() {
        return byteStream;
    }

    public long contentLength() {
        return contentLength;
    }

    public String contentType() {
        return contentType;
    }

    /**
     * The body read as text, or null when it could not be read.
     */
    public String string() {
        return string;
    }

    public static final class Builder {
        private InputStream byteStream;
        private long contentLength;
        private String contentType;
        private String string;

        public Builder byteStream(InputStream byteStream) {
            this.byteStream = byteStream;
            return this;
        }

        public Builder contentLength(long contentLength) {
            this.contentLength = contentLength;
            return this;
        }

        public Builder contentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder string(String string) {
            this.string = string;
            return this;
        }

        public RespBody build() {
            return new RespBody(this);
        }
    }
}

package com.vivo.speechsdk.module.api.net;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Resp {

    private final int code;
    private final String message;
    private final Req request;
    private final RespBody body;
    private final Map<String, String> headers;

    private Resp(Builder builder) {
        code = builder.code;
        message = builder.message;
        request = builder.request;
        body = builder.body;
        headers = builder.headers;
    }

    public int code() {
        return code;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public String message() {
        return message;
    }

    public Req request() {
        return request;
    }

    public RespBody body() {
        return body;
    }

    public String header(String name) {
        return headers.get(name);
    }

    public static final class Builder {
        private int code;
        private String message;
        private Req request;
        private RespBody body;
        private final Map<String, String> headers = new LinkedHashMap<>();

        public Builder code(int code) {
            this.code = code;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder request(Req request) {
            this.request = request;
            return this;
        }

        public Builder body(RespBody body) {
            this.body = body;
            return this;
        }

        public Builder header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public Resp build() {
            return new Resp(this);
        }
    }
}

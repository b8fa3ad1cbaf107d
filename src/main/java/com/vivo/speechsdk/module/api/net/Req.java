package com.vivo.speechsdk.module.api.net;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An HTTP or WebSocket request: url, headers in insertion order, and for POST a body.
 */
public final class Req {

    private final String url;
    private final String method;
    private final ReqBody body;
    private final Map<String, String> headers;
    private final boolean cacheEnable;

    private Req(Builder builder) {
        url = builder.url;
        method = builder.method;
        body = builder.body;
        headers = builder.headers;
        cacheEnable = builder.cacheEnable;
    }

    public String url() {
        return url;
    }

    public String method() {
        return method;
    }

    public ReqBody body() {
        return body;
    }

    public Map<String, String> headers() {
        return headers;
    }

    /**
     * For a WebSocket: whether the connection may be parked in the pool for reuse.
     */
    public boolean isCacheEnable() {
        return cacheEnable;
    }

    public static final class Builder {
        private String url;
        private String method = "GET";
        private ReqBody body;
        private final Map<String, String> headers = new LinkedHashMap<>();
        private boolean cacheEnable;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public Builder cacheEnable(boolean cacheEnable) {
            this.cacheEnable = cacheEnable;
            return this;
        }

        public Builder post(ReqBody body) {
            this.method = "POST";
            this.body = body;
            return this;
        }

        public Req build() {
            return new Req(this);
        }
    }
}

/*
 * Holds the settings for one HTTP request and can only be made through
 * RequestConfigBuilder.build(), which rejects a missing appId or a missing target. The constructor
 * copies the builder's fields through its static accessors and then settles the final url: an
 * explicit url wins and its scheme decides useHttps; otherwise the url is assembled from scheme,
 * host and path. AbstractHttpRequest reads the result through the getters.
 */
package com.vivo.vcodeimpl.http;

import android.text.TextUtils;

public class RequestConfig {
    public String host;
    public String path;
    public String appId;
    public String url;
    public boolean useHttps = true;
    public boolean encrypt;
    public boolean compress;

    /**
     * Private, so build() is the only way in and its checks run first.
     */
    private RequestConfig(RequestConfigBuilder builder) {
        host = RequestConfigBuilder.getHost(builder);
        path = RequestConfigBuilder.getPath(builder);
        encrypt = RequestConfigBuilder.isEncrypt(builder);
        compress = RequestConfigBuilder.isCompress(builder);
        appId = RequestConfigBuilder.getAppId(builder);
        url = RequestConfigBuilder.getUrl(builder);
        // An explicit url takes precedence; host, path and the builder's useHttps are then ignored
        // for the URL, and useHttps only reflects whether the given url starts with https.
        if (!TextUtils.isEmpty(url)) {
            useHttps = url.startsWith("https");
        } else {
            useHttps = RequestConfigBuilder.isUseHttps(builder);
            StringBuilder urlBuilder = new StringBuilder();
            if (useHttps) {
                urlBuilder.append("https");
                urlBuilder.append("://");
            } else {
                urlBuilder.append("http");
                urlBuilder.append("://");
            }
            urlBuilder.append(host)
                    .append("/")
                    .append(path);
            url = urlBuilder.toString();
        }
    }

    public String getAppId() {
        return appId;
    }

    public String getUrl() {
        return url;
    }

    public boolean isEncrypt() {
        return encrypt;
    }

    public boolean isCompress() {
        return compress;
    }

    /**
     * Collects settings through chained setters; host and path have no setters and are set through
     * the public fields.
     */
    public static class RequestConfigBuilder {
        public String host;
        public String path;
        public String appId;
        public String url;
        /**
         * Defaults to true, so a builder that never calls setUseHttps and gives no url produces an
         * https URL.
         */
        public boolean useHttps = true;
        public boolean encrypt;
        public boolean compress;

        /**
         * These static accessors are how the RequestConfig constructor reads each builder field.
         */
        public static String getHost(RequestConfigBuilder builder) {
            return builder.host;
        }

        public static String getPath(RequestConfigBuilder builder) {
            return builder.path;
        }

        public static boolean isEncrypt(RequestConfigBuilder builder) {
            return builder.encrypt;
        }

        public static boolean isCompress(RequestConfigBuilder builder) {
            return builder.compress;
        }

        public static String getAppId(RequestConfigBuilder builder) {
            return builder.appId;
        }

        public static String getUrl(RequestConfigBuilder builder) {
            return builder.url;
        }

        public static boolean isUseHttps(RequestConfigBuilder builder) {
            return builder.useHttps;
        }

        public RequestConfigBuilder setUseHttps(boolean useHttps) {
            this.useHttps = useHttps;
            return this;
        }

        public RequestConfigBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public RequestConfigBuilder setCompress(boolean compress) {
            this.compress = compress;
            return this;
        }

        public RequestConfigBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public RequestConfigBuilder setEncrypt(boolean encrypt) {
            this.encrypt = encrypt;
            return this;
        }

        public RequestConfig build() {
            // Needs a non-empty appId plus either a url or both host and path; otherwise
            // NullPointerException is thrown, so appId and host without a path fails.
            if (TextUtils.isEmpty(appId) ||
                    (TextUtils.isEmpty(url)
                            && (TextUtils.isEmpty(host) || TextUtils.isEmpty(path)))) {
                throw new NullPointerException("params illegal! plz check!");
            }
            return new RequestConfig(this);
        }
    }
}

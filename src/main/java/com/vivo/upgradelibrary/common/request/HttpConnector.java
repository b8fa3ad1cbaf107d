package com.vivo.upgradelibrary.common.request;

import android.text.TextUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens a GET connection with the request parameters as the query string.
 */
public final class HttpConnector {

    public static HttpURLConnection openConnection(URL url, String params, int connectTimeout, int readTimeout)
            throws IOException {
        URL target = TextUtils.isEmpty(params) ? url : new URL(url.toString() + (url.getQuery() == null ? "?" : "&") + params);
        HttpURLConnection connection = (HttpURLConnection) target.openConnection();
        connection.setRequestMethod("GET");
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        return connection;
    }
}

/*
 * Single shared HttpEngine that forwards every get and post to the static delegate; when no
 * delegate is set, it logs a stack trace instead.
 */
package app.http.proxy;

import android.util.ArrayMap;

import app.http.callback.HttpCallback;
import app.http.callback.HttpEngine;
import app.util3.ImeLog;

import java.util.Map;

public class HttpEngineProxy implements HttpEngine {

    /**
     * Must be assigned before any request is made; while it is null, requests are dropped and
     * their callbacks are never called.
     */
    public static HttpEngine delegate;

    public static HttpEngineProxy instance;

    public HttpEngineProxy() {
        new ArrayMap<>();
    }

    /**
     * Locking on the class ensures that concurrent first calls create only one instance.
     */
    public static HttpEngineProxy getInstance() {
        synchronized (HttpEngineProxy.class) {
            if (instance == null) {
                instance = new HttpEngineProxy();
            }
            return instance;
        }
    }

    @Override
    public void get(String url, Map<String, String> headers, Map<String, Object> param, HttpCallback callback) {
        if (delegate != null) {
            delegate.get(url, headers, param, callback);
        } else {
            ImeLog.logStackTrace("HttpEngine", 5);
        }
    }

    @Override
    public void post(String url, Map<String, String> headers, Map<String, Object> param, HttpCallback callback) {
        if (delegate != null) {
            delegate.post(url, headers, param, callback);
        } else {
            ImeLog.logStackTrace("HttpEngine", 5);
        }
    }
}

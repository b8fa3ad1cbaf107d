/*
 * Contract for issuing GET and POST requests whose outcome is reported through an HttpCallback.
 */
package app.http.callback;

import java.util.Map;

public interface HttpEngine {
    void get(String url, Map<String, String> headers, Map<String, Object> param, HttpCallback callback);
    void post(String url, Map<String, String> headers, Map<String, Object> param, HttpCallback callback);
}

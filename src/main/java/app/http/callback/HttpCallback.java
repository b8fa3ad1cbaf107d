package app.http.callback;

/**
 * Receives the outcome of one request: a status code plus the body text or an error message.
 */
public interface HttpCallback {
    /**
     * 成功
     * @param code
     */
    void onSuccess(int code, String result);

    /**
     * 失败
     * @param code
     * @param message
     */
    void onError(int code, String message);
}

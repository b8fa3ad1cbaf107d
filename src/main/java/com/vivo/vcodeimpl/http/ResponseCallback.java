package com.vivo.vcodeimpl.http;

/**
 * The result of an AbstractHttpRequest: the parsed answer of a server code 200, or a failure code
 * and message.
 */
public interface ResponseCallback<T> {

    void onSuccess(T result);

    void onFailure(int code, String message);
}

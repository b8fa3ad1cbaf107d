package com.vivo.aisdk.base;

/**
 * Callback of one SDK request: an error code or the converted result.
 */
public interface AISdkCallback<T> {
    void onError(int code);

    void onSuccess(T result);
}

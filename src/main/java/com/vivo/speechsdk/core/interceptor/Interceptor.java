package com.vivo.speechsdk.core.interceptor;

/**
 * One step: handles what and obj, then reports onward through the given callback.
 */
public interface Interceptor<T> {

    void process(Callback2<T> callback,int what,T obj);

    interface Callback2<T> {
        void onResult(int what, T obj);
    }
}

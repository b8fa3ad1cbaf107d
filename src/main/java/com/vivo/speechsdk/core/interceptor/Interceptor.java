/*
 * Pipeline step: process takes an event plus the callback for passing it on.
 */
package com.vivo.speechsdk.core.interceptor;

public interface Interceptor<T> {

    void process(Callback<T> callback,int what,T obj);

    interface Callback<T> {
        void onResult(int what, T obj);
    }
}

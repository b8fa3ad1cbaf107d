/*
 * Base class for one step of an interceptor pipeline. process records the callback for the next
 * step, then hands the event to the subclass's onProcess. The subclass passes a result on through
 * dispatch or posts messages to the shared handler with send and sendMessage.
 * RealInterceptorChain.addInterceptor injects that handler and the params Bundle, so both are set
 * only for interceptors added that way.
 */
package com.vivo.speechsdk.core.interceptor;

import android.os.Bundle;
import android.os.Handler;

public abstract class AbsInterceptor<T> implements Interceptor<T> {
    public static final String TAG = "AbsInterceptor";
    public Callback<T> callback;
    public Handler handler;
    public Bundle params;

    @Override
    final public void process(Callback<T> callback, int what, T obj) {
        // Overwritten on every call, so dispatch targets the chain link from the latest process
        // call; dispatch needs process to have run first.
        this.callback = callback;
        onProcess(what, obj);
    }

    public final void setHandler(Handler handler) {
        this.handler = handler;
    }

    public final void setParams(Bundle params) {
        this.params = params;
    }

    abstract public void onProcess(int what, T obj);

    public String describeEvent(int what) {
        return String.valueOf(what);
    }

    final public void dispatch(int what, T data) {
        callback.onResult(what, data);
    }

    final public void send(int what, int arg1) {
        send(what, arg1, 0);
    }

    final public void send(int what, int arg1, int arg2) {
        sendMessage(what, arg1, arg2, null);
    }

    final public void sendMessage(int what, int arg1, int arg2, Object data) {
        // Delivers on the chain handler's looper thread; the shorter send forms fill the missing
        // arguments with 0 and data with null.
        handler.obtainMessage(what, arg1, arg2, data).sendToTarget();
    }

    final public void dispatchEmpty(int what) {
        send(what, 0, 0);
    }
}

/*
 * Runs a list of interceptors in order, giving each one, as its callback, a new chain link that
 * points at the next index. Interceptors are added to the head link, which is built with a handler
 * and extras. Calling onResult or proceedWithoutData on the head runs interceptor 0. Links created
 * inside onResult share the same list rather than a copy and carry no handler or extras.
 */
package com.vivo.speechsdk.core.interceptor;

import android.os.Bundle;
import android.os.Handler;

import com.vivo.speechsdk.log.Logger;

import java.util.ArrayList;
import java.util.List;

public final class RealInterceptorChain<T> implements Interceptor.Callback<T> {
    public static final String TAG = "RealInterceptorChain";
    public final List<Interceptor<T>> interceptors;
    public final int index;
    public final Bundle extras;
    public final Handler handler;
    public Lifecycle lifecycle;

    public RealInterceptorChain(Handler handler, Bundle extras) {
        interceptors = new ArrayList<>();
        this.handler = handler;
        this.extras = extras;
        this.index = 0;
    }

    public final void addInterceptor(AbsInterceptor<T> interceptor) {
        interceptor.setHandler(handler);
        interceptor.setParams(extras);
        interceptors.add(interceptor);
    }

    private void setLifecycle(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }

    public RealInterceptorChain(List<Interceptor<T>> interceptors, int index) {
        this.handler = null;
        this.extras = null;
        this.index = index;
        this.interceptors = interceptors;
    }

    public RealInterceptorChain(List<Interceptor<T>> interceptors, Handler handler, Bundle extras,
                                 int index) {
        this.handler = handler;
        this.extras = extras;
        this.index = index;
        this.interceptors = interceptors;
    }

    @Override
    public final void onResult(int what, T obj) {
        // Past the end, the result is only logged. With two interceptors, the head (index 0) runs
        // interceptor 0 with link 1; its dispatch runs interceptor 1 with link 2; that link's
        // onResult stops here.
        if (index >= interceptors.size()) {
            Logger.v(TAG, "fireProcess last interceptor");
            return;
        }
        RealInterceptorChain<T> next =
                new RealInterceptorChain<>(interceptors, index + 1);
        interceptors.get(index).process(next, what, obj);
    }

    /**
     * Starts or continues the chain with a null payload.
     */
    final public void proceedWithoutData(int what) {
        onResult(what, null);
    }
}

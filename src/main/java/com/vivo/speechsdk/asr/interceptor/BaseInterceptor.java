/*
 * Base for the interceptors that pass byte[] audio frames down the chain; it fixes how events are
 * named in logs for every subclass.
 */
package com.vivo.speechsdk.asr.interceptor;

import com.vivo.speechsdk.core.interceptor.AbsInterceptor;

public abstract class BaseInterceptor extends AbsInterceptor<byte[]> {

    @Override
    public final String describeEvent(int event) {
        String name;
        switch (event) {
            case InterceptorEvents.EVENT_PREPARE:
                name = "event-prepare";
                break;
            case InterceptorEvents.EVENT_START:
                name = "event-start";
                break;
            case InterceptorEvents.EVENT_STOP:
                name = "event-stop";
                break;
            case InterceptorEvents.EVENT_CANCEL:
                name = "event-cancel";
                break;
            case InterceptorEvents.EVENT_DATA:
                name = "event-data";
                break;
            case InterceptorEvents.EVENT_RELEASE:
                name = "event-release";
                break;
            default:
                name = "unknow event";
        }
        return new StringBuilder(name).append(" tid:")
                .append(Thread.currentThread().getId())
                .append(" t:")
                .append(Thread.currentThread().getName())
                .toString();
    }
}

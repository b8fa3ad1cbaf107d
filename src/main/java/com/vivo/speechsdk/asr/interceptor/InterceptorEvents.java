/*
 * Integer codes for the events that travel down the interceptor chain, from PREPARE through
 * RELEASE, plus a helper that names them for logs.
 */
package com.vivo.speechsdk.asr.interceptor;

public final class InterceptorEvents {

    // 准备开始
    public final static int EVENT_PREPARE = 0;
    // 开始录音
    public final static int EVENT_START = 1;
    // 停止录音
    public final static int EVENT_STOP = 2;
    // 取消
    public final static int EVENT_CANCEL = 3;
    // 音频数据
    public final static int EVENT_DATA = 4;
    // 释放资源
    public final static int EVENT_RELEASE = 5;


    /**
     * Gives the same text as BaseInterceptor.describeEvent but needs no instance: the event name,
     * then the current thread's id and name. An unknown code such as 9 gives "unknow event
     * tid:<id> t:<name>". The thread is read on each call, so the text shows which thread is
     * logging.
     */
    public static String describeEvent(int event) {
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

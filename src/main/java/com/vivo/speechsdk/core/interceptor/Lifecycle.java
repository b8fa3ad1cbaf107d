/*
 * Two-method contract for objects that can be started and stopped.
 */
package com.vivo.speechsdk.core.interceptor;

public interface Lifecycle {

    void stop();
    void start();
}

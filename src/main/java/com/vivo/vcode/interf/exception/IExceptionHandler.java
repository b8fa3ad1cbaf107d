package com.vivo.vcode.interf.exception;

/**
 * Records a caught or uncaught exception as a quality event.
 */
public interface IExceptionHandler {

    void handle(Thread thread, Throwable throwable, boolean immediately);
}

package com.vivo.aisdk.exception;

/**
 * A request that has to wait (e.g. for a service connection) before it can run.
 */
public class PendingException extends Exception {
    public PendingException(String message) {
        super(message);
    }
}

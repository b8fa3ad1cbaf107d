/*
 * Unchecked exception whose message is prefixed with "Server error for "; it skips capturing a
 * stack trace when created.
 */
package com.vivo.aisdk.exception;

import app.util.TextUtil;

public class ServerErrorException extends RuntimeException {
    public ServerErrorException(String detailMessage) {
        super(TextUtil.concat("Server error for ", detailMessage));
    }

    @Override
    public synchronized Throwable fillInStackTrace() {
        // do not record the stack
        return null;
    }
}

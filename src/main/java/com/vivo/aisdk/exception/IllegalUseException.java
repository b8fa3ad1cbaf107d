/*
 * Unchecked exception whose message is prefixed with "Illegal use for "; it skips capturing a
 * stack trace when created.
 */
package com.vivo.aisdk.exception;

import app.util.TextUtil;

public class IllegalUseException extends RuntimeException {
    public IllegalUseException(String detailMessage) {
        super(TextUtil.concat("Illegal use for ", detailMessage));
    }

    @Override
    public synchronized Throwable fillInStackTrace() {
        // do not record the stack
        return null;
    }
}

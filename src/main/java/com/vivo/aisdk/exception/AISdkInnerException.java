package com.vivo.aisdk.exception;

import app.util.TextUtil;

/**
 * A exception that only happened in SDK.
 */

public class AISdkInnerException extends RuntimeException {
    /**
     * The message gets a prefix, so "x" becomes "AI sdk inner exception: x".
     */
    public AISdkInnerException(String detailMessage) {
        super(TextUtil.concat("AI sdk inner exception: ", detailMessage));
    }

    /**
     * Skipping stack capture keeps throwing cheap, at the cost of location info in logs.
     */
    @Override
    public synchronized Throwable fillInStackTrace() {
        // do not record the stack
        return null;
    }
}

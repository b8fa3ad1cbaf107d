package com.vivo.vcodeimpl.http;

/**
 * A request that failed before an answer was read, with the code passed to onFailure.
 */
public class NetworkException extends RuntimeException {

    public final int code;

    public NetworkException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

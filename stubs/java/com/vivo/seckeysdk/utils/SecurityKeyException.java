package com.vivo.seckeysdk.utils;

/**
 * Stand-in for the key SDK's failure (see SecurityKeyCipher).
 */
public class SecurityKeyException extends Exception {

    public SecurityKeyException(String message) {
        super(message);
    }
}

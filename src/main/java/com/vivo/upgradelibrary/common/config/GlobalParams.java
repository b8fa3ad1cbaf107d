package com.vivo.upgradelibrary.common.config;

/**
 * Values computed once per process and sent with every upgrade query.
 */
public final class GlobalParams {
    /**
     * SHA-256 of the installed package.
     */
    public static String appSha256;
}

package com.vivo.vcodeimpl.base;

/**
 * Defaults used before a module has a config from the server.
 */
public final class DefaultConfig {

    /** Hours between two config fetches of a module without a cached config. */
    public static final int DEFAULT_CONFIG_INTERVAL = 24;
    /** Hours between two config fetches, unless the server gives another interval. */
    public static final int SYNC_CONFIG_INTERVAL = 24;
}

package com.vivo.upgradelibrary.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The library's worker threads for checks, cleanup and install steps.
 */
public final class ThreadPool {
    public static final ExecutorService executor = Executors.newCachedThreadPool();
}

package com.vivo.upgradelibrary.common.chain;

import com.vivo.upgradelibrary.common.chain2.QueryThread;

/**
 * Told when the request step of a query starts.
 */
public interface ChainCallback<T> {
    void onRequestStart(QueryThread<T> thread);
}

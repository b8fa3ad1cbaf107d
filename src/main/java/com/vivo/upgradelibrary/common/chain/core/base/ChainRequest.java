package com.vivo.upgradelibrary.common.chain.core.base;

/**
 * Told on the query thread when its query has run through.
 */
public interface ChainRequest<T> {
    void onComplete();
}

package com.vivo.upgradelibrary.common.chain;

import com.vivo.upgradelibrary.common.chain2.QueryThread;

/**
 * One step of an upgrade query. Returning false ends the query at this step.
 */
public interface ChainHandler<T> {
    boolean process(T object, QueryThread<T> thread);
}

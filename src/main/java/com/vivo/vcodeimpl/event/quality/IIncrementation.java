package com.vivo.vcodeimpl.event.quality;

/**
 * A set of quality counters: method picks the counter, val is added. False for an unknown method.
 */
public interface IIncrementation {

    boolean onIncrease(int method, long val);
}

package com.vivo.vcodeimpl.event.quality;

/**
 * Quality counters kept per event id. False for an unknown method.
 */
public interface IIncrementationDetail {

    boolean onIncrease(int method, String[] events);
}

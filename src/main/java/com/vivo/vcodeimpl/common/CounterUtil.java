package com.vivo.vcodeimpl.common;

import java.util.Map;

/**
 * Per-module counts of requests in flight.
 */
public final class CounterUtil {

    public static synchronized void increment(Map<String, Integer> counts, String key) {
        counts.put(key, getCount(counts, key) + 1);
    }

    /** Never goes below zero. */
    public static synchronized void decrement(Map<String, Integer> counts, String key) {
        counts.put(key, Math.max(0, getCount(counts, key) - 1));
    }

    public static synchronized int getCount(Map<String, Integer> counts, String key) {
        Integer count = counts.get(key);
        return count == null ? 0 : count;
    }
}

/*
 * Counts hits per key in a shared sliding one-second window and compares them with a limit chosen
 * by the caller, reporting the outcome as an int code.
 */
package com.vivo.vcodeimpl.ratelimit;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RateLimiter {

    public Map<String, TimestampWindow> counters = new ConcurrentHashMap<>();

    private RateLimiter() {}

    public static RateLimiter getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Records a hit for the key within the last second.
     * Returns -1 for an empty key, -2 once the limit is reached, 1 otherwise.
     */
    public int checkLimit(String key, int limit) {
        if (TextUtils.isEmpty(key)) {
            return -1;
        }
        TimestampWindow counter = counters.get(key);
        if (null == counter) {
            TimestampWindow created = new TimestampWindow();
            // Concurrent first calls for the same key share whichever window was stored first.
            counter = counters.putIfAbsent(key, created);
            if (null == counter) {
                counter = created;
            }
        }
        counter.record();
        counters.put(key, counter);
        // Example with limit 5: the fifth hit within one second makes the count 5 and returns -2.
        // Because refused hits are recorded too, steady calling keeps the key blocked.
        if (counter.count() >= limit) {
            return -2;
        }
        return 1;
    }

    public static class InstanceHolder {
        public static final RateLimiter INSTANCE = new RateLimiter();

        public static RateLimiter getInstance() {
            return INSTANCE;
        }
    }
}

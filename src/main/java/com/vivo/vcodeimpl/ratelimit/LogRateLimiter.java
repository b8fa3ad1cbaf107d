/*
 * Decides, per tag key, whether a log line may be printed, using a shared sliding one-second
 * window of timestamps for each key.
 */
package com.vivo.vcodeimpl.ratelimit;

import android.text.TextUtils;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LogRateLimiter {

    public static final String TAG = RuleUtil.genTag(LogRateLimiter.class);
    /**
     * Example: in one second, calls 1 to 298 leave at most 298 entries and are allowed. Call 299
     * reaches exactly 299, prints the pause notice once and is refused. Later calls are refused
     * silently.
     */
    private static final int LOG_RATE_LIMIT = 299;

    public Map<String, TimestampWindow> counters = new ConcurrentHashMap<>();

    private LogRateLimiter() {}

    public static LogRateLimiter getInstance() {
        return InstanceHolder.getInstance();
    }

    public boolean allowLog(String key) {
        // An empty or null key is always allowed and never recorded.
        if (TextUtils.isEmpty(key)) {
            return true;
        }
        TimestampWindow counter = counters.get(key);
        if (null == counter) {
            TimestampWindow created = new TimestampWindow();
            // putIfAbsent lets concurrent first callers for a key end up sharing one window
            // instead of each counting in its own.
            counter = counters.putIfAbsent(key, created);
            if (null == counter) {
                counter = created;
            }
        }
        // Refused calls are still recorded, so a key that keeps logging stays paused until its
        // calls in the last second drop below the limit.
        counter.record();
        counters.put(key, counter);
        if (counter.count() >= LOG_RATE_LIMIT) {
            if (counter.count() == LOG_RATE_LIMIT) {
                LogUtil.i(TAG, "TAG:" + key + " Log printing has reached 300 lines per second. so pause!!!");
            }
            return false;
        }
        return true;
    }

    private static class InstanceHolder {
        public static final LogRateLimiter INSTANCE = new LogRateLimiter();

        public static LogRateLimiter getInstance() {
            return INSTANCE;
        }
    }
}

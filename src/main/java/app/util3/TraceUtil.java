package app.util3;

import android.os.Trace;

import java.util.HashMap;
import java.util.Map;

/**
 * Times named sections. While enabled (AppConfig.setTraceEnabled) each section also shows in the
 * system trace, and a section that ends later than its threshold is logged and handed to the
 * callback. start/begin/beginTrace/beginSection and stop/end/endTrace/endSection are one pair.
 */
public class TraceUtil {
    private static final String TAG = "TraceUtil";
    public static boolean isEnabled = false;
    public static Callback callback;
    private static final Map<String, Long> startTimes = new HashMap<>();

    /** Told of each section that took longer than its threshold. */
    public interface Callback {
        default void onSlowSection(String name, long costMs, long thresholdMs) {
            ImeLog.warn(TAG, name + " took " + costMs + "ms, over " + thresholdMs + "ms");
        }
    }

    public static boolean isEnabled() {
        return isEnabled;
    }

    public static void start(String name) {
        if (!isEnabled) {
            return;
        }
        synchronized (startTimes) {
            startTimes.put(name, System.currentTimeMillis());
        }
        Trace.beginSection(name);
    }

    public static void stop(String name) {
        stop(name, 0L, null);
    }

    /** extra is appended to the log line of a slow section when given. */
    public static void stop(String name, long thresholdMs, Object extra) {
        Long start;
        synchronized (startTimes) {
            start = startTimes.remove(name);
        }
        if (start == null) {
            return;
        }
        Trace.endSection();
        long cost = System.currentTimeMillis() - start;
        if (cost > thresholdMs) {
            String label = extra == null ? name : name + " " + extra;
            if (callback != null) {
                callback.onSlowSection(label, cost, thresholdMs);
            } else {
                ImeLog.debug(TAG, label + " cost " + cost + "ms");
            }
        }
    }

    public static void begin(String name) {
        start(name);
    }

    public static void end(String name, long thresholdMs, Object extra) {
        stop(name, thresholdMs, extra);
    }

    public static void beginTrace(String name) {
        start(name);
    }

    public static void endTrace(String name, long thresholdMs, Object extra) {
        stop(name, thresholdMs, extra);
    }

    public static void beginSection(String name) {
        start(name);
    }

    public static void endSection(String name, long thresholdMs, Object extra) {
        stop(name, thresholdMs, extra);
    }
}

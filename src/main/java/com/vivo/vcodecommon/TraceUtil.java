/*
 * Measures durations between begin and end calls that share the same "what" key. Start times are
 * kept in the shared TAGS map, guarded by synchronising on it. Each end removes its entry, so a
 * begin pairs with one end.
 */
package com.vivo.vcodecommon;

import android.os.SystemClock;
import android.util.ArrayMap;

import androidx.annotation.Keep;

import com.vivo.vcodecommon.logcat.LogUtil;

import vivo.util.VLog;

/**
 * Trace util: logs the time elapsed between a begin mark and its end mark.
 */
@Keep
public class TraceUtil {
    /**
     * begin rejects new marks once the map holds more than this many entries, so up to 201 can
     * exist.
     */
    public static final int MAX = 200;
    public static final ArrayMap<String, Long> TAGS = new ArrayMap<>();

    public static void begin(String tag, String what) {
        if (tag == null || what == null) {
            return;
        }
        synchronized (TAGS) {
            if (TAGS.size() > MAX) {
                VLog.w(tag, "Trace reach threshold, ignore the mark: " + what);
                return;
            }
            // A repeated begin is only warned about; the put below still overwrites the earlier
            // start time.
            if (TAGS.get(what) != null) {
                VLog.w(tag, "Trace ignore the present mark: " + what);
            }

            TAGS.put(what, SystemClock.uptimeMillis());
            LogUtil.d(tag, what + " begin");
        }
    }

    public static void end(String tag, String what) {
        if (tag == null || what == null) {
            return;
        }
        final long uptime = SystemClock.uptimeMillis();
        synchronized (TAGS) {
            // Marks are keyed by "what" alone, so any tag can end a mark begun under another tag.
            final Long long_time = TAGS.remove(what);
            if (long_time != null) {
                LogUtil.d(tag, StringUtil.concat(what, " end [", uptime - long_time, " ms]"));
            } else {
                VLog.w(tag, "Trace no begin: " + what);
            }
        }
    }
}

/*
 * Holds timestamps in a lock-guarded list. record appends the current time and drops entries more
 * than a second old from the front, and count reports the size without evicting. Entries left
 * stale between calls are therefore still counted until the next record.
 */
package com.vivo.vcodeimpl.ratelimit;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the timestamps recorded during the last second.
 */
public class TimestampWindow {
    public List<Long> timestamps = new ArrayList<>();
    public final Object lock = new Object();

    public void record() {
        // elapsedRealtime is monotonic, so wall-clock changes do not distort the window.
        long timestamp = SystemClock.elapsedRealtime();
        synchronized (lock) {
            timestamps.add(timestamp);
            evictExpired(timestamp);
        }
    }

    public int count() {
        synchronized (lock) {
            return timestamps.size();
        }
    }

    private void evictExpired(long timestamp) {
        Iterator<Long> iterator = timestamps.iterator();
        // Entries are appended in time order, so the scan stops at the first one within 1000 ms.
        // Example: at 5000 with [3900, 4100], only 3900 is removed.
        while (iterator.hasNext()) {
            long t = iterator.next();
            if (Math.abs(timestamp - t) > 1000) {
                iterator.remove();
            } else {
                break;
            }
        }
    }
}

/*
 * Measures wall-clock durations of numbered SDK events and logs each one by name. The start time
 * for each event id is stored in a SparseArray. Stopping looks that time up, removes it, logs
 * NAME=elapsed ms and returns the elapsed time, so each start pairs with at most one stop.
 * Recording and stopping are synchronized on the class, and the wrapper methods delegate to them.
 */
package com.vivo.speechsdk.performance;

import android.util.SparseArray;

import com.vivo.speechsdk.log.Logger;

import java.util.ArrayList;

/**
 * 性能打印
 */
public final class PerformanceTimer {
    public static final String TAG = "PerformanceLog";

    // 引擎初始化阶段
    public static final int EVENT_INIT_ENGINE = 1000001;
    public static final int EVENT_FIRST_RECORD_BYTE = 1000002;
    public static final int EVENT_ENGINE_FIRST_TEXT = 1000003;

    public static final int EVENT_USER_FIRST_TEXT = 1000004;
    public static final int EVENT_5 = 1000005;
    public static final int EVENT_6 = 1000006;
    public static final int EVENT_7 = 1000007;

    public static SparseArray<Long> startTimes = new SparseArray<>();
    /**
     * Event ids listed here never get a start time, so stopping them returns 0.
     */
    public static ArrayList<Integer> ignoredEvents = new ArrayList<>();

    public static void startTiming(int eventId) {
        recordStart(eventId);
    }

    public static synchronized void recordStart(int eventId) {
        if (ignoredEvents.contains(eventId)) {
            return;
        }
        // Starting an event again overwrites its earlier start time.
        startTimes.put(eventId + 0, System.currentTimeMillis());
    }

    public static void endTiming(int eventId) {
        stopTiming(eventId);
    }

    public static long getElapsed(int eventId) {
        return stopTiming(eventId);
    }

    public static synchronized long stopTiming(int eventId) {
        long elapsed = 0;
        eventId += 0;
        int index = startTimes.indexOfKey(eventId);
        // An event with no recorded start returns 0 and logs nothing, as happens on a second stop
        // after the first one removed the entry.
        if (index >= 0) {
            long startTime = startTimes.get(eventId, 0l);
            startTimes.remove(eventId);
            long endTime = System.currentTimeMillis();
            // Started at 1000 ms and stopped at 1250 ms, EVENT_INIT_ENGINE logs
            // PER_INIT_ENGINE_DURATION=250ms.
            elapsed = endTime - startTime;
            Logger.info(TAG, "" + getEventName(eventId) + "=" + elapsed + "ms");
        }
        return elapsed;
    }

    public static void startInitEngine() {
        recordStart(EVENT_INIT_ENGINE);
    }

    public static void stopInitEngine() {
        stopTiming(EVENT_INIT_ENGINE);
    }


    public static String getEventName(int eventId) {
        String name = "";
        switch (eventId) {
            case EVENT_INIT_ENGINE:
                name = "PER_INIT_ENGINE_DURATION";
                break;
            case EVENT_FIRST_RECORD_BYTE:
                name = "PER_FIRST_RECORD_BYTE_DURATION";
                break;
            case EVENT_ENGINE_FIRST_TEXT:
                name = "PER_ENGINE_FIRST_TEXT_DURATION";
                break;
            case EVENT_USER_FIRST_TEXT:
                name = "PER_USER_FIRST_TEXT_DURATION";
                break;
            // EVENT_5 to EVENT_7 and any other id end up here.
            default:
                name = "UNKNOW NAME";
        }
        return name;
    }
}

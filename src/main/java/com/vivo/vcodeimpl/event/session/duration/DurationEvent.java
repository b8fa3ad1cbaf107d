/*
 * Tracks time spans as begin/end pairs, merges a new span into the previous one when it starts
 * within the session timeout, keeps the pairs in a file-backed store, and later turns finished
 * spans into single events. Callers use begin and end, and every list change runs under mLock. A
 * handler on the shared event-thread looper does the delayed work: message 0 reports and message 1
 * writes the store to disk. A report is scheduled after init and after each valid end, and a new
 * begin cancels it, so reporting waits until no span starts within the timeout plus one second. A
 * process kill forces an immediate write.
 */
package com.vivo.vcodeimpl.event.session.duration;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.Keep;

import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcode.interf.IKillProcess;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.StringUtil;
import com.vivo.vcodecommon.cache.CacheImpl;
import com.vivo.vcodecommon.cache.CacheUtil;
import com.vivo.vcodecommon.cache.ICache;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.module.CommonEventUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.TrackerImpl;
import com.vivo.vcodeimpl.event.CommonEventThread;
import com.vivo.vcodeimpl.event.exception.JavaExceptionHandler;
import com.vivo.vcodeimpl.event.session.SessionChecker;
import com.vivo.vcodeimpl.event.session.SessionTimestamps;
import com.vivo.vcodeimpl.process.KillProcessRegistry;

import java.util.HashMap;

import vivo.util.VLog;

/**
 * Duration means an important activity among one session.
 * Durations not yet reported are cached and reported later.
 * */
@Keep
public final class DurationEvent implements IKillProcess {

    public static final String TAG = RuleUtil.genTag(DurationEvent.class);

    // key
    public static final String KEY_VERSION = "v";

    /**
     * Sent with every reported event under KEY_VERSION.
     */
    public static final String CURRENT_VERSION = "1";

    public static final String FILE_NAME = "dur";

    /**
     * Milliseconds a cache write is deferred, so several ends close together cost one disk write.
     */
    public static final int DELAY_UPDATE_CACHE = 3000;

    /**
     * Milliseconds after init before the first report attempt, which sends finished records loaded
     * from the cache file.
     */
    public static final int DELAY_REPORT_INIT = 30000;

    /**
     * Holder idiom: the instance, and with it the synchronous cache read in the constructor, is
     * created on the first getInstance call.
     */
    private static class InstanceHolder {
        public static final DurationEvent INSTANCE = new DurationEvent();

        public static DurationEvent getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Guards mInfos for begin, end, the handler's report and flush.
     */
    public final Object mLock = new Object();

    public final ICache<DurationStore> mCache;

    /**
     * Loaded from the cache file at construction, or empty if the read gives null; its last entry
     * is the most recent span, open or ended.
     */
    public DurationStore mInfos;

    /**
     * Runs on the CommonEventThread looper, so reports and writes happen on that thread rather
     * than the caller's.
     */
    public final ReportHandler mHandler;

    public static DurationEvent getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private DurationEvent() {
        mCache = new CacheImpl<>(DurationStore.class,
                CacheUtil.getFile(TrackerConfigImpl.sInstance.getContext(),
                        FILE_NAME));

        mInfos = mCache.read();
        if (mInfos == null) {
            mInfos = new DurationStore();
        }

        mHandler = new ReportHandler(CommonEventThread.getInstance().getLooper());
    }

    /**
     * Either reopens the last span or appends a new one. Example with a 30000 ms timeout: the last
     * end time is 100000 and the new time is 120000, so they differ by 20000. The last record's
     * begin up time is moved to the new value and the pending report is cancelled, and the next
     * end adds only the new stretch to the accumulated duration. Zero inputs are rejected.
     */
    public void begin(long time, long upTime) {
        LogUtil.d(TAG, StringUtil.concat("DurationEvent begin:", time, ", upTime:", upTime));
        synchronized (mLock) {
            // parameter check
            if (time == 0 || upTime == 0) {
                VLog.e(TAG, "DurationEvent begin invalid params");
                return;
            }

            int size = mInfos.getDurations().size();
            if (size > 0) {
                DurationRecord duration = mInfos.getDurations().get(size - 1);
                long lastTime = duration.getEnd().getTime();
                if (!SessionChecker.isTimedOut(time, lastTime)) {
                    duration.getBegin().setUpTime(upTime);
                    removeReport();
                    return;
                }
            }

            // Otherwise start a fresh record; its end time stays 0 until end is called, which
            // marks it as open.
            DurationRecord last = new DurationRecord();
            SessionTimestamps timestamps = last.getBegin();
            timestamps.setTime(time);
            timestamps.setUpTime(upTime);
            mInfos.getDurations().add(last);
        }
    }

    /**
     * Measures the span by up-time difference, so wall-clock changes don't affect the length. A
     * record with a zero begin, or whose up time did not advance, is dropped rather than kept with
     * a bad length.
     */
    public synchronized void end(long time, long upTime) {
        LogUtil.d(TAG, StringUtil.concat("DurationEvent end:", time, ", upTime:", upTime));
        synchronized (mLock) {
            int size = mInfos.getDurations().size();
            if (size < 1) {
                VLog.e(TAG, "DurationEvent: no begin, ignore the end");
                return;
            }

            DurationRecord last = mInfos.getDurations().get(size - 1);
            SessionTimestamps begin = last.getBegin();
            if (begin.getTime() == 0 || begin.getUpTime() == 0) {
                mInfos.getDurations().remove(last);
                VLog.e(TAG, "DurationEvent: invalid begin, ignore the end");
                return;
            }

            if (upTime > begin.getUpTime()) {
                SessionTimestamps end = last.getEnd();
                end.setTime(time);
                end.setUpTime(upTime);
                // Adds rather than sets, because a reopened record already holds the length of the
                // earlier merged spans.
                last.addDuration(upTime - begin.getUpTime());
                // The write follows within DELAY_UPDATE_CACHE, and the report comes one second
                // after the timeout, so a begin arriving inside the timeout can still cancel the
                // report and merge.
                updateCache();
                reportDelayed(TrackerConfigImpl.sInstance.getSessionTimeoutMillis() + 1000);
            } else {
                mInfos.getDurations().remove(last);
                VLog.e(TAG, "DurationEvent: upTime end < begin");
            }
        }
    }

    /**
     * Needs TrackerConfigImpl.sInstance to have a context, because the first getInstance builds
     * the cache file path from it.
     */
    public void init() {
        reportDelayed(DELAY_REPORT_INIT);
        KillProcessRegistry.getInstance().registerKillProcess(this);
        LogUtil.d(TAG, "DurationEvent init");
    }

    @Override
    public void onKillProcess() {
        // Cancels the deferred write and writes now, since a delayed message would not run once
        // the process is gone.
        mHandler.removeMessages(1);
        flush();
    }

    /**
     * Failures in either branch go to JavaExceptionHandler instead of propagating out of
     * handleMessage.
     */
    private class ReportHandler extends Handler {

        public ReportHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    synchronized (mLock) {
                        try {
                            tryReportLocked();
                        } catch (Throwable throwable) {
                            JavaExceptionHandler.sInstance.handle(Thread.currentThread(), throwable, false);
                        }
                    }

                    break;
                case 1:
                    flush();
                    break;

                default:
                    VLog.w(TAG, "can't reach forever");
                    break;
            }
        }
    }

    /**
     * Starts a report timer only when tracking is on and none is pending; an existing timer keeps
     * its earlier deadline.
     */
    private void reportDelayed(long delayMillis) {
        if (TrackerConfigImpl.sInstance.isTrackerEnabled()
                && !mHandler.hasMessages(0)) { // don't removeMessage to make the first delay work!
            mHandler.sendEmptyMessageDelayed(0, delayMillis);
        }
    }

    private void removeReport() {
        if (mHandler.hasMessages(0)) {
            mHandler.removeMessages(0);
        }
    }

    /**
     * Debounces writes: while one is pending, later changes are carried by it, because it saves
     * the whole store as it stands when it runs.
     */
    private void updateCache() {
        if (!mHandler.hasMessages(1)) {
            mHandler.sendEmptyMessageDelayed(1, DELAY_UPDATE_CACHE);
        }
    }

    /**
     * Writes the whole store under mLock, so the write never captures a list midway through begin,
     * end or a report.
     */
    private void flush() {
        synchronized (mLock) {
            try {
                mCache.write(mInfos);
            } catch (Throwable throwable) {
                JavaExceptionHandler.sInstance.handle(Thread.currentThread(), throwable, false);
            }
        }
    }

    /**
     * Caller must hold mLock. Sends one event per finished record, then empties the list but keeps
     * an open last record. Example: records A and B are ended and C has end time 0, so two events
     * go out for A and B and only a copy of C remains.
     */
    private void tryReportLocked() {
        LogUtil.d(TAG, "DurationEvent tryRtLocked start");

        int length = mInfos.getDurations().size();
        if (length < 1) {
            LogUtil.i(TAG, "DurationEvent tryRtLocked empty");
            return;
        }

        DurationRecord pendingDurationRecord = null;
        DurationRecord latestRecord = mInfos.getDurations().get(length - 1);
        // An end time of 0 means end has not yet been called for this record, so it is held back
        // from the report.
        if (latestRecord.getEnd().getTime() == 0) {
            pendingDurationRecord = latestRecord.copy();
            length -= 1;
        }

        // Nothing finished: return without clearing, leaving the open record as it is.
        if (length < 1) {
            LogUtil.i(TAG, "DurationEvent tryRtLocked session empty");
            return;
        }

        String moduleId = TrackerConfigImpl.sInstance.getModuleId();
        String eventName = CommonEventUtil.getDurationEventId(moduleId);
        // One shared map carrying the format version goes with every event.
        HashMap<String, String> map = new HashMap<>(1);
        map.put(KEY_VERSION, CURRENT_VERSION);

        for (int i = 0; i < length; i++) {
            DurationRecord record = mInfos.getDurations().get(i);
            // Each event carries the wall-clock begin time and the accumulated up-time length.
            long begin = record.getBegin().getTime();
            long duration = record.getDuration();
            LogUtil.d(TAG, "tryRtLocked process onSingleEvent");
            SingleEvent singleEvent =
                    new SingleEvent(moduleId, eventName, begin, duration, map);
            TrackerImpl.sInstance.onSingleEvent(singleEvent);
        }

        // clear the saved data
        mInfos.getDurations().clear();
        // put the item, that is, the end has not yet been arrived;
        if (pendingDurationRecord != null) {
            mInfos.getDurations().add(pendingDurationRecord);
        }
        // Until this write runs, the file still holds the records just reported.
        updateCache();

        LogUtil.d(TAG, "tryRtLocked end");
    }
}

/*
 * Collects Java crash records into one persisted list and reports them in batches. handle builds
 * an ExceptionEventInfo from a thread and a throwable. saveStackTraceLocked then either raises the
 * count of a record with the same full hash or appends the new one, and either writes the list to
 * the file cache at once or schedules a flush 5 seconds later. A ReportHandler on the common event
 * thread runs the first report 30 seconds after init and then re-arms itself every hour. Each
 * report turns every stored record into a SingleEvent for the tracker and then clears the cache.
 * mLock guards the in-memory list and the cache writes, and a process-kill callback writes the
 * list before the process dies.
 */
package com.vivo.vcodeimpl.event.exception;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.Keep;

import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcode.interf.IKillProcess;
import com.vivo.vcode.interf.exception.IExceptionHandler;
import com.vivo.vcodecommon.PackageUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.StringUtil;
import com.vivo.vcodecommon.TraceUtil;
import com.vivo.vcodecommon.cache.CacheImpl;
import com.vivo.vcodecommon.cache.CacheUtil;
import com.vivo.vcodecommon.cache.ICache;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.module.CommonEventUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.TrackerImpl;
import com.vivo.vcodeimpl.process.KillProcessRegistry;
import com.vivo.vcodeimpl.json.GsonSerializer;
import com.vivo.vcodeimpl.core.ModuleIdManager;
import com.vivo.vcodeimpl.event.CommonEventThread;
import com.vivo.vcodeimpl.event.quality.QualityManager;
import com.vivo.vcodeimpl.prefs.Prefs;

import java.util.Map;

import vivo.util.VLog;

@Keep
public class JavaExceptionHandler implements IKillProcess, IExceptionHandler {

    public static final String TAG = RuleUtil.genTag(JavaExceptionHandler.class);

    public static final long PERIOD_FLUSH_DELAY = 5 * 1000l;
    public static final long INIT_REPORT_DELAY = 30 * 1000l;
    public static final long PERIOD_REPORT_DELAY = 60 * 60 * 1000l;

    public static final int WHAT_REPORT = 0;

    public static final int WHAT_FLUSH = 1;

    public static final String FILE_NAME = "excep";

    public static final long SAVE_STACK_TRACE_MAX = 2000;

    /**
     * Set by the constructor, so getInstance returns null until an instance has been built; if
     * several are built, the last one wins.
     */
    public static JavaExceptionHandler sInstance;

    public final Handler mHandler;

    /**
     * Static lock shared by all instances; it guards mInfo and the cache reads and writes.
     */
    public final static Object mLock = new Object();

    /**
     * In-memory copy of the cached list. It is null until first loaded from the cache, and
     * replaced with an empty list after each report.
     */
    public ExceptionEventInfos mInfo;

    public ICache<ExceptionEventInfos> mCache;

    public JavaExceptionHandler() {
        sInstance = this;
        mHandler = new ReportHandler(CommonEventThread.getInstance().getLooper());
    }

    public static JavaExceptionHandler getInstance() {
        return sInstance;
    }

    /**
     *
     * 记录
     */
    @Override
    public void handle(Thread t, Throwable e, boolean immediately) {
        if (t == null || e == null) {
            return;
        }

        try {
            TraceUtil.begin(TAG, "handle st");

            TraceUtil.begin(TAG, "make ExceptionEventInfo");
            String describeThrowable = ThrowableUtil.describeThrowable(e);
            String stHash = ThrowableUtil.computeHash(e);
            boolean foreground = PackageUtil.isForeground(TrackerConfigImpl.sInstance.getContext());
            // Records made here carry type code 2; the foreground flag becomes 1 or 0.
            final ExceptionEventInfo info = new ExceptionEventInfo(2, foreground ? 1 : 0,
                    t.getName(), stHash, describeThrowable);
            TraceUtil.end(TAG, "make ExceptionEventInfo");

            synchronized (mLock) {
                // Building the record stays outside the lock; only the list update and the cache
                // write need mLock.
                saveStackTraceLocked(info, immediately);
            }
        } catch (Throwable h) {
            VLog.e(TAG, ">>> Fatal:", h);
        } finally {
            TraceUtil.end(TAG, "handle st");
        }
    }

    /**
     * Must be called once after construction. It schedules the first report and registers for the
     * kill callback, so pending records are written before the process is killed.
     */
    public void init() {
        mHandler.sendEmptyMessageDelayed(WHAT_REPORT, INIT_REPORT_DELAY);
        KillProcessRegistry.getInstance().registerKillProcess(this);
    }

    @Override
    public void onKillProcess() {
        // The pending delayed flush is dropped because the write below persists the same list at
        // once.
        mHandler.removeMessages(WHAT_FLUSH);
        synchronized (mLock) {
            getCache().write(mInfo);
        }
    }

    /**
     * Caller must hold mLock. Example: with 2000 records stored, a crash matching an existing full
     * hash still increments that record's count, but a crash with a new hash is dropped and
     * reported to QualityManager as a discard.
     */
    private void saveStackTraceLocked(ExceptionEventInfo info, boolean immediately) {
        boolean discard = false;

        int targetIndex = 0;
        final String fullHash = info.getFullHash();

        // On first use the list is loaded from the cache. If nothing is cached, the new record
        // starts a fresh list that is written right away, skipping the matching and flush logic
        // below.
        if (mInfo == null) {
            mInfo = getCache().read();
            if (mInfo == null) {
                mInfo = new ExceptionEventInfos();
                mInfo.getInfoList().add(info);
                getCache().write(mInfo);
                return;
            }
        }

        int size = mInfo.getInfoList().size();
        LogUtil.d(TAG, "current st size: " + size);
        if (size >= SAVE_STACK_TRACE_MAX) {
            VLog.w(TAG, "saveStackTraceLocked size so large, only add number for same record, else discard");
            discard = true;
        }

        // Null entries are skipped. The loop stops at the first record with the same full hash, so
        // targetIndex equals size only when no match was found.
        for (; targetIndex < size; targetIndex++) {
            ExceptionEventInfo targetInfo = mInfo.getInfoList().get(targetIndex);
            if (targetInfo == null) {
                continue;
            }

            if (fullHash.equals(targetInfo.getFullHash())) {
                targetInfo.setNumber(targetInfo.getNumber() + 1);
                break;
            }
        }

        if (targetIndex == size) {
            if (discard) {
                VLog.w(TAG, "saveStackTraceLocked size has reached threshold, discard the differences");
                QualityManager.sInstance.onDiscard(ModuleIdManager.getAnyModuleId(), 4);

                return;
            }

            mInfo.getInfoList().add(info);
        }
        // immediately is true for main-thread crashes, where the process is about to die.
        // Otherwise writes are batched, and an already pending flush also covers this change.
        if (immediately) {
            getCache().write(mInfo);
        } else {
            if (!mHandler.hasMessages(WHAT_FLUSH)) {
                mHandler.sendEmptyMessageDelayed(WHAT_FLUSH, PERIOD_FLUSH_DELAY);
            }
        }

    }

    private void flush() {
        try {
            synchronized (mLock) {
                getCache().write(mInfo);
            }
        } catch (Throwable t) {
            // A failure while writing is itself recorded as a crash record, without an immediate
            // write.
            handle(Thread.currentThread(), t, false);
        }
    }

    /**
     * Lazily builds the cache over the 'excep' file; the second null check inside the lock stops
     * two threads from each creating one.
     */
    private ICache<ExceptionEventInfos> getCache() {
        if (mCache != null) {
            return mCache;
        }

        synchronized (mLock) {
            if (mCache == null) {
                Context context = TrackerConfigImpl.sInstance.getContext();
                LogUtil.i(TAG, StringUtil.concat("getCache begin context:", context, ", name:", FILE_NAME));
                mCache = new CacheImpl<>(ExceptionEventInfos.class, CacheUtil.getFile(context, FILE_NAME));
                LogUtil.i(TAG, StringUtil.concat("getCache end context:", context, ", name:", FILE_NAME));
            }

            return mCache;
        }
    }

    private class ReportHandler extends Handler {

        public ReportHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_REPORT:
                    startReport();
                    // Re-arms the next report an hour later, whether startReport sent, skipped or
                    // failed.
                    mHandler.sendEmptyMessageDelayed(WHAT_REPORT, PERIOD_REPORT_DELAY);
                    break;
                case WHAT_FLUSH:
                    flush();
                    break;
                default:
                    VLog.e(TAG, "Don't reach forever");
                    break;

            }
        }
    }

    private void startReport() {
        try {
            long lastReport = Prefs.ExceptionHandlerPrefs.getLastReport();

            // A stored 0 means no report has been made yet. The abs also treats a clock moved
            // backwards as recent. Example: a report 40 minutes ago gives 2,400,000 ms < 3,600,000
            // ms, so nothing is sent.
            if (lastReport != 0 && Math.abs(System.currentTimeMillis() - lastReport) < PERIOD_REPORT_DELAY) {
                LogUtil.i(TAG, "skip ReportRunnable, last:" + lastReport);
                return;
            }

            synchronized (mLock) {
                if (mInfo == null) {
                    mInfo = getCache().read();
                }

                if (mInfo != null) {

                    GsonSerializer<ExceptionEventInfo> gsonSerializer =
                            new GsonSerializer<>(ExceptionEventInfo.class).build();

                    for (ExceptionEventInfo info : mInfo.getInfoList()) {
                        if (info == null) {
                            continue;
                        }
                        // Each record is flattened through Gson into a map keyed by its
                        // SerializedName keys and sent as its own single event stamped with the
                        // current time.
                        Map<String, String> properties = gsonSerializer.toMap(info);

                        String moduleId = TrackerConfigImpl.sInstance.getModuleId();
                        String eventId = CommonEventUtil.getExceptionEventId(moduleId);
                        long time = System.currentTimeMillis();
                        SingleEvent singleEvent = new SingleEvent(moduleId, eventId, time,
                                0, properties);
                        TrackerImpl.sInstance.onSingleEvent(singleEvent);
                        LogUtil.d(TAG, "start to track exception");
                    }
                    // The cache is cleared and the list reset only after every record has been
                    // handed to the tracker, all under mLock. A crash arriving meanwhile waits for
                    // the lock and lands in the new list.
                    getCache().clear();
                    mInfo = new ExceptionEventInfos();
                }

            }
            // Also reached when nothing was cached, so the hourly window restarts either way.
            Prefs.ExceptionHandlerPrefs.setLastReport(System.currentTimeMillis());
        } catch (Throwable t) {
            handle(Thread.currentThread(), t, false);
        }
    }

}

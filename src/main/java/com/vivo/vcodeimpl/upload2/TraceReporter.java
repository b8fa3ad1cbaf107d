/*
 * Sends trace events per module, either one at a time or in batches read from the trace database.
 * saveTraceEvent and reportImmediately stamp events through the shared TraceEventQueue, discard
 * oversize ones and store or send the rest. uploadTraceFromDb filters stored events by config,
 * splits them into batches by size and version info, and sends each through TraceDataReporter.
 * Static maps shared across threads track per-module state: a reporting flag, an in-flight batch
 * count, and a flag set when the database was found empty.
 */
package com.vivo.vcodeimpl.upload2;

import android.content.Context;
import android.os.Bundle;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.common.CommonParamsUtils;
import com.vivo.vcodeimpl.common.CounterUtil;
import com.vivo.vcodeimpl.common.JsonMapUtils;
import com.vivo.vcodeimpl.common.JsonUtil;
import com.vivo.vcodeimpl.config.ConfigChecker;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.core.EventManager;
import com.vivo.vcodeimpl.db.model.VersionInfo;
import com.vivo.vcodeimpl.db.trace.TraceDbEntity;
import com.vivo.vcodeimpl.db.trace.TraceDbManager;
import com.vivo.vcodeimpl.event.quality.QualityManager;
import com.vivo.vcodeimpl.http.ResponseCallback;
import com.vivo.vcodeimpl.network.ListenerRegistry;
import com.vivo.vcodeimpl.network.NetworkChangeListener;
import app.util.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import vivo.util.VLog;

public final class TraceReporter implements NetworkChangeListener {

    public static final String TAG = RuleUtil.genTag(TraceReporter.class);
    /**
     * Instance of TraceReporter
     */
    public static TraceReporter instance;

    /**
     * Lock
     */
    public static final Object LOCK = new Object();

    /**
     * is Reporting or not: <moduleId, reportingFlag>
     */
    public static final Map<String, Boolean> reportingFlags = new ConcurrentHashMap<>();

    /**
     * Modules whose trace db was found empty
     */
    public static final Map<String, Boolean> clearedFlags = new ConcurrentHashMap<>();

    /**
     * Number of uploads in flight per module
     */
    public static final Map<String, Integer> retryCounts = new HashMap<>();

    /**
     * Shared by every module; resetCache swaps it for a new queue, which starts a new session id
     * and empties every module's history.
     */
    public TraceEventQueue cache;

    public Context context;

    public String reportId;

    /**
     * Registering as a network listener lets a network change clear the cleared-module flags.
     */
    public TraceReporter() {
        // 1. initialize context and cache
        context = TrackerConfigImpl.sInstance.getContext();
        cache = new TraceEventQueue();
        // 2. listen to network
        ListenerRegistry.register(this);
    }

    /**
     * Checks for null again inside LOCK, so two callers racing past the first check still create
     * only one instance.
     */
    public static TraceReporter getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new TraceReporter();
                }
            }
        }
        return instance;
    }

    /**
     * Flushes a module's stored trace events. Any return before the reporting flag is set leaves
     * the flag alone. After it is set, every path must end in trimAndRelease, or in
     * reportTraceList whose callback releases the flag. Otherwise the module stays marked as
     * reporting.
     */
    public void uploadTraceFromDb(String moduleId, boolean forceUpload) {
        LogUtil.d(TAG, "uploadTraceFromDb: " + moduleId);
        // A non-forced flush right after the database was found empty is skipped once and the mark
        // removed, so the following call queries again.
        if (!forceUpload && JsonMapUtils.getOrDefault(clearedFlags, moduleId, false)) {
            clearedFlags.put(moduleId, false);
            return;
        }
        boolean uploaded = false;
        ModuleConfig config;
        // Checking and setting the reporting flag under LOCK lets only one flush per module run.
        // The early returns happen before the flag is set, so they leave it untouched.
        synchronized (LOCK) {
            if (JsonMapUtils.getOrDefault(reportingFlags, moduleId, false)) {
                LogUtil.i(TAG, moduleId + " isReporting!");
                return;
            }
            if (!ConfigChecker.isModuleReportable(moduleId)) {
                return;
            }
            // Get the configuration of the corresponding module
            config = ConfigManager.getInstance().getOrCreateConfig(moduleId);
            if (config == null) {
                LogUtil.i(TAG, "report trace delay, config is null!");
                return;
            }
            reportingFlags.put(moduleId, true);
        }
        // The query runs outside the lock; the reporting flag alone keeps a second flush of the
        // same module out.
        List<TraceDbEntity> dbList = TraceDbManager.getInstance().query(moduleId);
        if (dbList != null && dbList.size() > 0) {
            LogUtil.d(TAG, TextUtil.newBuilder("trace db list size: ").append(dbList.size()).toString());
            List<TraceDbEntity> batches = new ArrayList<>();
            // 发送之前验证，模块开关，网络限制
            List<TraceDbEntity> tmp = new ArrayList<>();
            // Events with no config or with posting off are only logged here and stay in the
            // database. Events not reportable right now are counted as upload failure code 2.
            for (int i = 0; i < dbList.size(); i++) {
                TraceDbEntity event = dbList.get(i);
                String eventId = event.getEventId();
                ModuleConfig.EventConfig cfg = config.getEventConfig(eventId);
                if (cfg == null || !cfg.isPostSwitchOn()) {
                    VLog.w(TAG, "event config is null or no enabled, eventId: " + eventId);
                } else if (ConfigChecker.isEventReportable(context, moduleId, eventId)) {
                    tmp.add(event);
                } else {
                    QualityManager.sInstance.onUploadFailed(moduleId, 2);
                }
            }
            LogUtil.d(TAG, TextUtil.newBuilder("trace tmp list size: ").append(tmp.size()).toString());
            if (tmp.size() == 0) {
                trimAndRelease(moduleId);
                return;
            }
            // Compares the unfiltered row count with a tenth of the trigger size, truncated. A
            // trigger size of 100 needs at least 10 rows unless forced; a trigger size below 10
            // gives 0 and never blocks.
            if (!forceUpload && dbList.size() < (int)(config.getModule().getTriggerSize() * 0.1)) {
                LogUtil.i(TAG, "get db list size smaller than 0.1 of trigger size!");
                trimAndRelease(moduleId);
                return;
            }
            // 开始上传之前，遍历一遍
            int currentLength = 0;
            VersionInfo currentVersion = null;
            boolean flag = false;
            for (int i = 0; i < tmp.size(); i++) {
                TraceDbEntity item = tmp.get(i);
                VersionInfo version = null;
                try {
                    String info = item.getVersionInfo();
                    version = info != null ? JsonUtil.fromJson(info, VersionInfo.class) : null;
                } catch (Exception e) {
                    TextUtil.logVlogError("parse version info error ", e, TAG);
                }
                // The first item's version of each batch, possibly null, becomes the batch version.
                // Items with a null version join the current batch.
                if (currentVersion == null || (batches.isEmpty() && version != null)) {
                    currentVersion = version;
                }
                // A different non-null version leaves this item out and sets flag. The batch is
                // then sent, and i-- revisits the item, which becomes the new batch version
                // because batches is empty. Versions v1, v1, v2 send [1, 2] with v1, then start a
                // batch with item 3 under v2.
                if (version != null && !version.equals(currentVersion)) {
                    flag = true;
                } else {
                    // Rows loaded from the database that were never stamped get session and trace
                    // fields now, before they are serialized.
                    if (!item.isSetup()) {
                        cache.enqueue(item);
                    }
                    batches.add(item);
                    long size = item.getSize();
                    // A stored size of 0 means none was recorded, so the JSON length is used
                    // instead.
                    if (size == 0L) {
                        size = JsonUtil.toJson(item).length();
                    }

                    currentLength += size;
                }
                // A batch is sent when its summed size fills the limit or when a version change
                // was found. A null batch version falls back to the module's current version info.
                if (ConfigChecker.isBatchFull(currentLength) || flag) {
                    if (currentVersion == null) {
                        currentVersion = CommonParamsUtils.getVersionInfo(moduleId);
                    }
                    // The batch is copied because batches is cleared right after, while the
                    // callback still needs the sent list.
                    List<TraceDbEntity> uploadList = new ArrayList<>(batches);
                    LogUtil.i(TAG, TextUtil.newBuilder("upload filled data count = :").append(batches.size()).toString());
                    // Each call raises the module's in-flight count, so the reporting flag stays
                    // set until every batch callback has released it.
                    reportTraceList(moduleId, config.getModule().getDelayUrl(), uploadList, new VersionInfo(currentVersion));
                    batches.clear();
                    currentLength = 0;
                    uploaded = true;
                    if (flag) {
                        flag = false;
                        i--;
                    }
                }
            }

            // Sends whatever is left after the loop, using the same version fallback as inside the
            // loop.
            if (batches.size() > 0) {
                VersionInfo info = currentVersion == null ? CommonParamsUtils.getVersionInfo(moduleId) : currentVersion;
                List<TraceDbEntity> uploadList = new ArrayList<>(batches);
                LogUtil.i(TAG, TextUtil.newBuilder("upload append data count: ").append(batches.size()).toString());
                reportTraceList(moduleId, config.getModule().getDelayUrl(), uploadList, new VersionInfo(info));
                batches.clear();
                uploaded = true;
            }
            tmp.clear();

            // When no batch was sent, no callback will release the flag, so it is released here.
            if (!uploaded) {
                trimAndRelease(moduleId);
            }
        } else {
            LogUtil.i(TAG, "get trace db list is empty!");
            // Only non-forced calls mark the module as empty; a forced flush never causes the next
            // call to be skipped.
            if (!forceUpload) {
                synchronized (clearedFlags) {
                    clearedFlags.put(moduleId, true);
                }
            }
            trimAndRelease(moduleId);
        }
    }

    /**
     * Drops expired rows from the module's database, then releases one hold on the reporting flag.
     */
    private void trimAndRelease(String moduleId) {
        TraceDbManager.getInstance().trimExpired(moduleId);
        releaseReporting(moduleId);
    }

    /**
     * The flag is cleared only when the in-flight count reaches zero. With two batches out, the
     * first callback leaves the count at 1 and the flag set, and the second clears it.
     */
    private void releaseReporting(String moduleId) {
        CounterUtil.decrement(retryCounts, moduleId);
        if (CounterUtil.getCount(retryCounts, moduleId) == 0) {
            reportingFlags.put(moduleId, false);
        }
    }

    /**
     * Closing waits until no batch for the module is in flight, so a running upload never loses
     * its database.
     */
    private void closeDbIfIdle(String moduleId) {
        if (CounterUtil.getCount(retryCounts, moduleId) == 0) {
            LogUtil.i(TAG, "uploadTrace");
            TraceDbManager.getInstance().close(moduleId);
        }
    }

    /**
     * Maps request error codes to quality failure codes: 1 to 1, 5 to 7, 6 (bad arguments from
     * TraceDataReporter) to 8, 7 to 6, and any other code to 5.
     */
    private void reportFailure(String moduleId, int errCode, String msg) {
        switch (errCode) {
            case 1:
                QualityManager.sInstance.onUploadFailed(moduleId, 1);
                break;
            case 5:
                QualityManager.sInstance.onUploadFailed(moduleId, 7);
                break;
            case 6:
                QualityManager.sInstance.onUploadFailed(moduleId, 8);
                break;
            case 7:
                QualityManager.sInstance.onUploadFailed(moduleId, 6);
                break;
            default:
                QualityManager.sInstance.onUploadFailed(moduleId, 5);
                break;
        }
    }

    /**
     * On success the uploaded rows are deleted before the release. The database is closed only
     * when the delete removed something and no uploads remain.
     */
    private void handleReportedEvents(String moduleId, List<TraceDbEntity> events) {
        if (events != null && events.size() > 0) {
            boolean deleted = deleteEventsFromDb(moduleId, events);
            releaseReporting(moduleId);
            if (deleted) {
                closeDbIfIdle(moduleId);
            }
        } else {
            VLog.e(TAG, "has no trace event to delete");
            // 异常处理
            trimAndRelease(moduleId);
        }
    }

    /**
     * One event uses a single delete and more use deleteBatch; the result is true only when at
     * least one row was removed.
     */
    private boolean deleteEventsFromDb(String moduleId, List<TraceDbEntity> events) {
        boolean ret = false;
        if (events != null && events.size() != 0) {
            if (events.size() == 1) {
                ret = TraceDbManager.getInstance().delete(events.get(0)) > 0;
            } else {
                ret = TraceDbManager.getInstance().deleteBatch(moduleId, events) > 0;
            }
        }
        return ret;
    }

    /**
     * On failure the rows stay in the database for a later flush, only expired ones are trimmed,
     * and the hold taken by the increment is released.
     */
    private void reportTraceList(final String moduleId, String url, final List<TraceDbEntity> events, VersionInfo versionInfo) {
        CounterUtil.increment(retryCounts, moduleId);
        LogUtil.d(TAG, "reportTraceDataList");
        TraceDataReporter.reportDataList(url, moduleId, events, versionInfo, new ResponseCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject result) {
                String[] names = new String[events.size()];
                for (int i = 0; i < events.size(); i++) {
                    names[i] = events.get(i).getEventId();
                }
                LogUtil.i(TAG, "delay trace upload success");
                QualityManager.sInstance.onUploadSuccess(moduleId, events.size(), names);
                handleReportedList(getInstance(), moduleId, events);
            }

            @Override
            public void onFailure(int errCode, String msg) {
                LogUtil.i(TAG, "delay trace upload fail " + msg);
                trimAndReleaseFrom(TraceReporter.this, moduleId);
                reportFailureFrom(TraceReporter.this, moduleId, errCode, msg);
            }
        });
    }

    public void setReportId(String id) {
        this.reportId = id;
    }

    /**
     * enqueue runs first, so the 20480-byte check sees the size recomputed there when the event
     * has a config. Unlike the database flush, this path never touches the in-flight count or the
     * reporting flag.
     */
    public void reportImmediately(final TraceDbEntity event) {
        cache.enqueue(event);
        final String moduleId = event.getModuleId();
        if (event.getSize() > 20480L) {
            VLog.e(TAG, TextUtil.newBuilder("params length limit 20k bytes, event is oversize ").append(event.getEventId()).toString());
            QualityManager.sInstance.onDiscard(moduleId, 2, event.getEventId());
            return;
        }
        // An event that cannot be sent now is stored for the delayed flush and counted as upload
        // failure code 2.
        if (!ConfigChecker.isEventReportable(context, moduleId, event.getEventId())) {
            TraceDbManager.getInstance().insert(event);
            QualityManager.sInstance.onUploadFailed(moduleId, 2);
            return;
        }
        final List<TraceDbEntity> params = new ArrayList<>(1);
        params.add(event);
        ModuleConfig config = ConfigManager.getInstance().getOrCreateConfig(moduleId);
        if (config == null) {
            VLog.e(TAG, "trace imme event -> delay. config is null");
            TraceDbManager.getInstance().insert(event);
            return;
        }
        // Sent alone to the module's immediate URL. Success schedules a delayed report for the
        // module, and failure stores the event so a later flush retries it.
        TraceDataReporter.reportDataList(config.getModule().getImmediateUrl(), moduleId, params,
            CommonParamsUtils.getVersionInfo(moduleId), new ResponseCallback<JSONObject>() {

                @Override
                public void onSuccess(JSONObject result) {
                    LogUtil.i(TAG, "immediate trace event upload success");
                    QualityManager.sInstance.onUploadSuccess(moduleId, params.size(), new String[]{event.getEventId()});
                    EventManager.getInstance().scheduleDelayedReport(moduleId);
                }

                @Override
                public void onFailure(int errCode, String msg) {
                    LogUtil.i(TAG, TextUtil.newBuilder("immediate trace event upload fail ").append(event.getEventId())
                            .append(", ").append(msg).toString());
                    TraceDbManager.getInstance().insert(event);
                    reportFailureFrom(TraceReporter.this, moduleId, errCode, msg);
                }
            });
    }

    /**
     * Free space is checked before stamping, so an event discarded with code 1 never enters the
     * queue's history. Oversize events are discarded with code 2 after stamping.
     */
    public void saveTraceEvent(TraceDbEntity event) {
        String moduleId = event.getModuleId();
        if (!ConfigManager.getInstance().isMemoryEnough()) {
            VLog.e(TAG, "sdcard no enough space");
            QualityManager.sInstance.onDiscard(moduleId, 1, event.getEventId());
            return;
        }
        cache.enqueue(event);
        LogUtil.i(TAG, TextUtil.newBuilder("entity data size:").append(event.getSize()).toString());
        if (event.getSize() > 20480L) {
            VLog.e(TAG, TextUtil.newBuilder("params length limit 20k bytes, event is oversize ").append(event.getEventId()).toString());
            QualityManager.sInstance.onDiscard(moduleId, 2, event.getEventId());
            return;
        }
        TraceDbManager.getInstance().insert(event);
    }

    public void initTraceDb(String moduleId) {
        TraceDbManager.getInstance().init(moduleId);
    }

    @Override
    public void onNetworkChanged(Bundle bundle) {
        int network = bundle.getInt("network_type");
        if (network == 1) {
            synchronized (clearedFlags) {
                clearedFlags.clear();
            }
        }
    }

    /**
     * Static bridges that the anonymous callbacks use to reach the private failure, success and
     * trim handlers.
     */
    public static void reportFailureFrom(TraceReporter reporter, String moduleId, int errCode, String msg) {
        reporter.reportFailure(moduleId, errCode, msg);
    }

    public static void handleReportedList(TraceReporter reporter, String moduleId, List<TraceDbEntity> events) {
        reporter.handleReportedEvents(moduleId, events);
    }

    public static void trimAndReleaseFrom(TraceReporter reporter, String moduleId) {
        reporter.trimAndRelease(moduleId);
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * moduleId is ignored; the whole queue is replaced, giving every module a new session id and
     * an empty history.
     */
    public void resetCache(String moduleId) {
        cache = new TraceEventQueue();
    }
}

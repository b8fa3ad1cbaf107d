/*
 * Moves file-type data events to the upload server, either at once or later from an on-disk queue.
 * uploadImmediately sends an event straight away; when its config is missing, the network check
 * fails or the upload fails, it hands the event to saveForDelayedUpload, which copies the bytes
 * into the module directory and inserts an EventRecord. reportFileDataFromDb later reads those
 * records, filters them and passes them to uploadRecords. uploadRecords uploads them one at a
 * time, blocking on a shared lock until DelayedUploadCallback signals each result. Per-module
 * flags in busyModules and retryModules gate these passes, and each successful upload is turned
 * into a single event through reportSingleEvent.
 */
package com.vivo.vcodeimpl.upload;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.vcode.bean.DataEvent;
import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.io.FileUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.TrackerImpl;
import com.vivo.vcodeimpl.common.JsonMapUtils;
import com.vivo.vcodeimpl.common.ModuleFileManager;
import com.vivo.vcodeimpl.config.ConfigChecker;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.db.file.EventDatabase;
import com.vivo.vcodeimpl.db.file.EventRecord;
import com.vivo.vcodeimpl.event.quality.QualityManager;
import com.vivo.vcodeimpl.network.ListenerRegistry;
import com.vivo.vcodeimpl.network.NetworkChangeListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import vivo.util.VLog;

/**
 * event upload
 *
 */
public final class EventUploadManager implements NetworkChangeListener {

    public static final String TAG = RuleUtil.genTag(EventUploadManager.class);

    /**
     * Per-module flag set to true while a queued-upload pass runs in reportFileDataFromDb;
     * markIdle resets it, and a pass that finds it true returns at once.
     */
    public static final Map<String, Boolean> busyModules = new ConcurrentHashMap<>();
    /**
     * Per-module flag set by a non-retry pass that found no records. The next non-retry pass
     * consumes it by resetting it to false and returning, and onNetworkChanged clears every entry;
     * passes with isRetry true ignore it.
     */
    public static final Map<String, Boolean> retryModules = new ConcurrentHashMap<>();

    /**
     * Taken from the tracker config when this object is built, and used for the network checks.
     */
    public final Context context = TrackerConfigImpl.sInstance.getContext();

    public static EventUploadManager instance;

    /**
     * Registers with ListenerRegistry so onNetworkChanged is called for this instance.
     */
    public EventUploadManager() {
        ListenerRegistry.register(this);
    }

    /**
     * Monitor that uploadRecords waits on after each upload and that DelayedUploadCallback
     * notifies when the result arrives; it is shared by all uploads run through this instance.
     */
    public final Object lock = new Object();

    public static String getTag() {
        return TAG;
    }

    /**
     * Lazily creates the shared instance, checking for null again inside a lock on the class.
     */
    public static EventUploadManager getInstance() {
        if (instance == null) {
            synchronized (EventUploadManager.class) {
                if (instance == null) {
                    instance = new EventUploadManager();
                }
            }
        }
        return instance;
    }

    public void initFileDb(String moduleId) {
        EventDatabase.getInstance().init(moduleId);
    }

    /**
     * Every path that doesn't end in a valid URI falls back to saveForDelayedUpload, with
     * hasFailed true only when an upload was actually attempted.
     */
    public void uploadImmediately(final DataEvent event) {
        final String moduleId = event.getModuleId();
        ModuleConfig.EventConfig config = ConfigManager.getInstance().getEventConfig(event.getModuleId(), event.getEventId());
        if (config == null) {
            VLog.e(TAG, "data event config null. immediate -> delay");
            EventUploadManager.getInstance().saveForDelayedUpload(event, false);
            return;
        }
        LogUtil.d(TAG, "onFileImmediateEvent moduleId:" + moduleId + "eventID : " + event.getEventId() + " eventType: " + config.getNetType());
        // A network refusal is reported to QualityManager with code 2 before the event is queued,
        // the same code reportFileDataFromDb uses for this case.
        if (!ConfigChecker.isNetworkOk(context, moduleId, event.getEventId())) {
            VLog.e(TAG, "data event immediate network not ok. immediate -> delay");
            QualityManager.sInstance.onUploadFailed(moduleId, 2);
            EventUploadManager.getInstance().saveForDelayedUpload(event, false);
            return;
        }
        // Both outcomes of the callback end in markIdle for the module, on a valid URI through
        // handleUploadedEvent.
        FileUploader.upload(moduleId, event.getData(), event.getFileName(), new UploadCallback() {
            @Override
            public void onSucceeded(String uri) {
                LogUtil.i(TAG, "imme file upload success ");
                if (!RuleUtil.isLegalFileUri(uri)) {
                    VLog.e(TAG, "onUpload response uri invalid " + uri);
                    // uri无效
                    EventUploadManager.getInstance().saveForDelayedUpload(event, true);
                    markIdle(moduleId);
                    return;
                }

                handleUploadedEvent(moduleId, event, uri);
            }

            @Override
            public void onFailed(int errorCode) {
                markIdle(moduleId);
                VLog.e(TAG, "imme file upload fail. immediate -> delay");
                EventUploadManager.getInstance().saveForDelayedUpload(event, true);
                QualityManager.sInstance.onUploadFailed(moduleId, 1);
            }
        });

    }

    /**
     * 保存事件上传失败的文件到数据库
     *
     * @param event 待上传的数据
     */
    public void saveForDelayedUpload(DataEvent event, boolean hasFailed) {
        // Low storage drops the event and reports a discard with code 1 instead of queuing it.
        if (!ConfigManager.getInstance().isMemoryEnough()) {
            VLog.e(TAG, "sdcard no enough space");
            QualityManager.sInstance.onDiscard(event.getModuleId(), 1, event.getEventId());
            return;
        }

        String rawFileName = event.getFileName();
        // The data is copied under a module-specific name built from the event's file name; that
        // name becomes the record's fileId, which uploadRecords later joins to the module
        // directory to find the file.
        String fileName = ModuleFileManager.buildFileName(event.getModuleId(), rawFileName);
        String copyResult = ModuleFileManager.copyFile(event.getModuleId(), event.getData(), fileName, event.getEventId());
        // An empty copy result ends here without inserting a record or reporting a discard.
        if (TextUtils.isEmpty(copyResult)) {
            VLog.e(TAG, "onFileDelayEvent copy file fail.");
            return;
        }
        // hasFailed starts the record's retry count at 1 instead of 0, so an event whose immediate
        // upload failed reaches the retry limit one attempt sooner.
        EventRecord recordEntity = createRecord(event, null, hasFailed ? 1 : 0, fileName);
        EventDatabase.getInstance().insert(recordEntity);
    }


    /**
     * 上传文件类型上报数据
     */
    public void reportFileDataFromDb(String moduleId, boolean isRetry) {
        LogUtil.i(TAG, "reportFileDataFromDB moduleId: " + moduleId);
        // If the previous non-retry pass found the database empty, a non-retry call only clears
        // that flag and returns, so the database is queried again on the following call, or at
        // once after a retry call or a qualifying network change.
        if (!isRetry && JsonMapUtils.getOrDefault(retryModules, moduleId, false)) {
            retryModules.put(moduleId, false);
            return;
        }

        if (JsonMapUtils.getOrDefault(busyModules, moduleId, false)) {
            LogUtil.i(TAG, "reportFileDataFromDB db is busy");
            return;
        }
        ModuleConfig moduleConfig = ConfigManager.getInstance().getOrCreateConfig(moduleId);
        if (!ConfigChecker.isUploadAllowed(moduleConfig)) {
            return;
        }
        // From here on each return path calls markIdle, directly or through uploadRecords, so the
        // busy flag is reset once the pass ends.
        busyModules.put(moduleId, true);
        List<EventRecord> dbEntities = EventDatabase.getInstance().query(moduleId);
        if (dbEntities == null || dbEntities.isEmpty()) {
            // 数据库中无此数据
            LogUtil.d(TAG, "doReportFileDataFromDB db is empty");
            // Only non-retry passes set the retry flag, which makes the next non-retry call skip.
            if (!isRetry) {
                synchronized (retryModules) {
                    retryModules.put(moduleId, true);
                }
            }
            markIdle(moduleId);
            return;
        }

        LogUtil.d(TAG, "doReportFileDataFromDB list size: " + dbEntities.size());

        List<EventRecord> records = new ArrayList<>();

        // Records whose event is unknown, switched off or not allowed on the current network are
        // left in the database for a later pass; each network refusal is reported with code 2.
        for (EventRecord dbEntity : dbEntities) {
            String eventId = dbEntity.getEventId();
            ModuleConfig.EventConfig eventConfig =
                    ConfigManager.getInstance().getEventConfig(moduleId, eventId);
            if (eventConfig == null || !eventConfig.isPostSwitchOn()) {
                LogUtil.i(TAG, "event config is null or no enabled, eventId: " + eventId);
                continue;
            }
            if (!ConfigChecker.isNetworkOk(context, moduleId, eventId)) {
                QualityManager.sInstance.onUploadFailed(moduleId, 2);
                continue;
            }
            records.add(dbEntity);
        }

        if (records.size() == 0) {
            markIdle(moduleId);
            return;
        }

        LogUtil.d(TAG, "forceUpload: " + isRetry);

        // Non-retry passes wait until enough records pile up: with a trigger size of 10 the
        // threshold is (int)(10 * 0.3) = 3, so 2 eligible records return without uploading and 3
        // go ahead. Retry passes upload any non-empty batch.
        if (!isRetry && records.size() < (int) (moduleConfig.getModule().getTriggerSize() * 0.3)) {
            LogUtil.i(TAG, "get db list size smaller than 0.30 of trigger size!");
            markIdle(moduleId);
            return;
        }

        // The module's retry limit is passed down so uploadRecords can discard records that failed
        // too often.
        uploadRecords(moduleId, records, moduleConfig.getModule().getUploadRetryTime());
    }


    /**
     * Works through the records one by one on the calling thread, so a pass over n files can block
     * for up to n times the wait below.
     */
    private void uploadRecords(final String moduleId, List<EventRecord> records, int uploadRetryTime) {
        DelayedUploadCallback uploadCallback = null;
        for (EventRecord record : records) {
            // uri不为空表示已经上传过，但是没有来得及删除本地文件，直接删除本地文件
            String fileId = record.getFileId();
            String filePath = ModuleFileManager.getModuleDir() + "/" + fileId;
            LogUtil.d(TAG, "upload filePath = " + filePath);
            File uploadFile = new File(filePath);
            if (!TextUtils.isEmpty(record.getUrl())) {
                LogUtil.d(TAG, "has upload before, delete file! " + filePath);
                FileUtil.deleteFile(uploadFile);
                continue;
            }
            // A missing or unreadable file can't be uploaded, so the record is deleted and two
            // discard reports are sent: a module-level one (51 or 52) and one with code 5 for the
            // event.
            if (!uploadFile.exists()) {
                LogUtil.d(TAG, "file no exists, filePath = " + filePath);
                QualityManager.sInstance.onDiscard(moduleId, 51);
                QualityManager.sInstance.onDiscard(moduleId, 5, record.getEventId());
                EventDatabase.getInstance().delete(record);
                continue;
            }

            if (!uploadFile.canRead()) {
                LogUtil.d(TAG, "file can no read filePath = " + filePath);
                QualityManager.sInstance.onDiscard(moduleId, 52);
                QualityManager.sInstance.onDiscard(moduleId, 5, record.getEventId());
                EventDatabase.getInstance().delete(record);
                continue;
            }

            // The check is strictly greater: with a limit of 3, a record at 3 retries is still
            // sent once more, while one at 4 is discarded along with its file.
            if (record.getRetryTimes() > uploadRetryTime) {
                LogUtil.i(TAG, "file upload too many retries = " + record.getRetryTimes());
                QualityManager.sInstance.onDiscard(moduleId, 6, record.getEventId());
                FileUtil.deleteFile(uploadFile);
                EventDatabase.getInstance().delete(record);
                continue;
            }

            byte[] readFileData = FileUtil.readFileData(uploadFile);
            // A null read skips the record without changing it, so it is tried again on the next
            // pass.
            if (readFileData == null) {
                LogUtil.i(TAG, "readFileData null, skip!");
                continue;
            }
            // A fresh callback per record, so each result updates the record it belongs to.
            uploadCallback = new DelayedUploadCallback(record);
            FileUploader.upload(moduleId, readFileData, ModuleFileManager.getFileName(record.getFileId()),
                    uploadCallback);

            // Blocks until the callback calls notifyAll or 16 seconds pass, keeping uploads
            // sequential; after a timeout the loop moves on to the next record regardless of the
            // result.
            try {
                synchronized (lock) {
                    lock.wait(16000L);
                }
            } catch (Exception e) {
                VLog.w(TAG, "wait error " + e.getMessage());
            }
        }
        markIdle(moduleId);
    }

    /**
     * Turns an uploaded record into a single event for the tracker, passing its row id and server
     * URI along with the stored params.
     */
    private void reportSingleEvent(EventRecord record) {
        if (TestUtil.isLogSensitiveTestMode()) {
            LogUtil.d(TAG, "report single id = " + record.getRowId() + ", uri = " + record.getUrl());
        }

        // The two keys go into the record's own params map when it has one, otherwise into a new
        // map.
        Map<String, String> params = record.getParams();
        if (params == null) {
            params = new HashMap<>();
        }

        params.put("__vcode_fid", String.valueOf(record.getRowId()));
        params.put("uriId", record.getUrl());

        SingleEvent singleEvent = new SingleEvent(
                record.getModuleId(),
                record.getEventId(),
                record.getEventTime(),
                0L,
                params);
        TrackerImpl.sInstance.onSingleEvent(singleEvent);
    }

    /**
     * Clears the busy flag; both the immediate and the queued paths call it.
     */
    private void markIdle(String moduleId) {
        busyModules.put(moduleId, false);
    }


    /**
     * Carries one queued record through its upload; both outcomes notify lock in a finally block
     * so the waiting uploadRecords loop resumes even if the handling throws.
     */
    private class DelayedUploadCallback implements UploadCallback {
        public EventRecord record;

        private void setRecord(EventRecord record) {
            this.record = record;
        }

        public DelayedUploadCallback(EventRecord record) {
            this.record = record;
        }

        @Override
        public void onSucceeded(String uri) {
            LogUtil.i(TAG, "delay file upload success ");
            try {
                // An invalid URI counts as a failed attempt: the retry count is raised and saved,
                // moving the record toward the limit checked in uploadRecords.
                if (!RuleUtil.isLegalFileUri(uri)) {
                    VLog.e(TAG, "onUpload response uri invalid " + uri);
                    // uri无效
                    record.setRetryTimes(record.getRetryTimes() + 1);
                    EventDatabase.getInstance().update(record);
                    QualityManager.sInstance.onUploadFailed(record.getModuleId(), 1);
                    return;
                }

                // The URI is set before handleRecordUploaded so reportSingleEvent can send it as
                // uriId.
                record.setUrl(uri);
                handleRecordUploaded(record.getModuleId(), record);
            } finally {
                try {
                    synchronized (lock) {
                        lock.notifyAll();
                    }
                } catch (Exception e) {
                    VLog.w(TAG, "notify error " + e.getMessage());
                }
            }
        }

        @Override
        public void onFailed(int errorCode) {
            LogUtil.i(TAG, "delay file upload fail error code = " + errorCode);
            try {
                // A failed upload keeps the file and the record, with one more retry counted and
                // saved.
                record.setRetryTimes(record.getRetryTimes() + 1);
                EventDatabase.getInstance().update(record);
                QualityManager.sInstance.onUploadFailed(record.getModuleId(), 1);
            } finally {
                try {
                    synchronized (lock) {
                        lock.notifyAll();
                    }
                } catch (Exception e) {
                    VLog.w(TAG, "notify error " + e.getMessage());
                }
            }
        }
    }

    /**
     * 在线场景下，上传成功的流程处理
     */
    private void handleUploadedEvent(String moduleId, DataEvent event, String uri) {
        // On the immediate path the record is built only to reuse reportSingleEvent; it is not
        // inserted into the database.
        EventRecord record = createRecord(event, uri, 0,
                ModuleFileManager.buildFileName(event.getModuleId(), event.getFileName()));
        reportSingleEvent(record);
        // 通知统计模块业务上报成功
        QualityManager.sInstance.onUploadSuccess(moduleId, 1,
                new String[]{event.getEventId()});

        markIdle(moduleId);
    }

    /**
     * 数据库中的数据上传成功后的处理
     */
    private void handleRecordUploaded(String moduleId, EventRecord record) {
        // 删除本地文件
        deleteRecordFile(record);
        // 更新统计模块业务上报成功
        QualityManager.sInstance.onUploadSuccess(moduleId, 1,
                new String[]{record.getEventId()});
        // 上报结果回传给业务
        reportSingleEvent(record);
        // 删除对应文件id记录
        EventDatabase.getInstance().delete(record);
    }

    /**
     * 根据记录的文件ID删除本地文件
     */
    private void deleteRecordFile(EventRecord record) {
        String fileId = record.getFileId();
        // Same path rule as uploadRecords: the module directory plus the stored fileId.
        String filePath = ModuleFileManager.getModuleDir() + "/" + fileId;
        LogUtil.d(TAG, "deleteFile filePath = " + filePath);
        File deleteFile = new File(filePath);
        FileUtil.deleteFile(deleteFile);
    }

    /**
     * 根据Event,url,重试次数,fileID创建数据库记录
     */
    private EventRecord createRecord(DataEvent event, String url, int retryTimes, String fileId) {
        EventRecord recordEntity = new EventRecord();
        recordEntity.setModuleId(event.getModuleId());
        recordEntity.setFileId(fileId);
        recordEntity.setEventId(event.getEventId());
        recordEntity.setEventTime(event.getStartTime());
        recordEntity.setUrl(url);
        recordEntity.setRetryTimes(retryTimes);
        Map<String, String> params = event.getParams();
        recordEntity.setParams(params);

        ModuleConfig.EventConfig eventConfig = ConfigManager.getInstance().getEventConfig
                (event.getModuleId(), event.getEventId());
        // The delay starts from the event's configured random delay, or 0 without a config; a
        // parseable _vcode_regular_report param overrides it, and an unparseable one leaves the
        // configured value.
        int delayedTime = eventConfig != null ? eventConfig.getRandomDelay() : 0;
        if (params != null && params.containsKey("_vcode_regular_report")) {
            try {
                delayedTime = Integer.parseInt(params.get("_vcode_regular_report"));
            } catch (NumberFormatException e) {
                VLog.e(TAG, "parse delay time error!");
            }
        }

        // The value is clamped to 0..12 and then scaled by 3,600,000 (milliseconds in an hour)
        // into a random offset: 3 gives nextInt(10,800,000), 20 is cut to 12 and gives
        // nextInt(43,200,000), and 0 or less stores 0.
        if (delayedTime < 0) {
            delayedTime = 0;
        } else if (delayedTime > 12) {
            delayedTime = 12;
        }
        if (delayedTime > 0) {
            delayedTime = new Random().nextInt(delayedTime * 3600000);
        }
        LogUtil.d(TAG, "set " + event.getEventId() + " delay " + delayedTime);
        recordEntity.setDelayTime(delayedTime);
        return recordEntity;
    }

    @Override
    public void onNetworkChanged(Bundle bundle) {

        // Only bundles with network_type 1 clear the retry flags, so the next non-retry pass of
        // every module queries the database again.
        if (bundle.getInt("network_type") != 1) {
            return;
        }

        synchronized (retryModules) {
            retryModules.clear();
        }

    }
}

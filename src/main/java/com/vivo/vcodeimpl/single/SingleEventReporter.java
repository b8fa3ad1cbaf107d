/*
 * Stores single events in a per-module database and uploads them either at once or later in
 * packets. The immediate path checks module config, event config, module switch and network, and
 * stores the event through saveSingleEvent whenever a check or the upload fails. The delayed path,
 * reportSingleDataFromDB, marks the module busy under LOCK, filters the stored rows, splits them
 * into packets on the size limit or a version change, and sends each packet. Each delayed packet
 * raises pendingCounts for the module, and each callback ends in onSingleDone, which clears
 * busyModules once the count reads zero; a new delayed run is refused while busy stays set.
 */
package com.vivo.vcodeimpl.single;

import android.content.Context;
import android.os.Bundle;

import com.vivo.vcode.bean.SingleEvent;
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
import com.vivo.vcodeimpl.db.single2.SingleDbEntity;
import com.vivo.vcodeimpl.db.single2.SingleDbManager;
import com.vivo.vcodeimpl.desen.DesenManager;
import com.vivo.vcodeimpl.event.quality.QualityManager;
import com.vivo.vcodeimpl.http.ResponseCallback;
import com.vivo.vcodeimpl.network.ListenerRegistry;
import com.vivo.vcodeimpl.network.NetworkChangeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import vivo.util.VLog;

/**
 * 单条事件上报，支持立即和延时上报
 * <ol>
 * <li>添加事件：{@linkplain #saveSingleEvent(SingleEvent)}</li>
 * <li>立即上报事件：{@linkplain #reportSingleImmediate(SingleEvent)}</li>
 * <li>从数据库延时上报：{@linkplain #reportSingleDataFromDB(String, boolean)}</li>
 * <li>初始化本地数据库：{@linkplain #initSingleDb(String)}</li>
 * </ol>
 */
public final class SingleEventReporter implements NetworkChangeListener {

    public static final String TAG = RuleUtil.genTag(SingleEventReporter.class);

    // 插入缓存和上传缓存互斥锁
    public static final Object LOCK = new Object();

    // 当前上次模块上传缓存是否繁忙
    public static final Map<String, Boolean> busyModules = new ConcurrentHashMap<>();

    // 处于上传中的single数据
    public static final Map<String, Integer> pendingCounts = new HashMap<>();

    /**
     * Lazily created by getInstance; its constructor registers it for network changes.
     */
    public static SingleEventReporter instance;

    /**
     * Application context taken from TrackerConfigImpl at construction and used for the network
     * match checks.
     */
    public final Context context;

    /**
     * 只需要上报一次上报，每次切换网络变量清空
     */
    public static final Map<String, Boolean> reportedModules = new ConcurrentHashMap<>();

    public String moduleId;

    /**
     * Registering with ListenerRegistry here is what lets onNetworkChanged reach this instance and
     * clear reportedModules.
     */
    public SingleEventReporter() {
        context = TrackerConfigImpl.sInstance.getContext();
        ListenerRegistry.register(this);
    }

    /**
     * Get SingleEventReporter instance.
     *
     * @return single event reporter
     */
    public static SingleEventReporter getInstance() {
        // Double-checked creation: the outer test skips the lock once an instance exists, and the
        // inner test stops a thread that waited on LOCK from building a second instance.
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new SingleEventReporter();
                }
            }
        }
        return instance;
    }

    /**
     * 单次上传结束.
     *
     * @param moduleId 模块id
     */
    private void onSingleDone(String moduleId) {
        // Called once per finished packet; busyModules is released only when no packet of this
        // module is still pending, e.g. with two packets in flight the first finish leaves the
        // count at 1 and the module still busy.
        CounterUtil.decrement(pendingCounts, moduleId);
        if (CounterUtil.getCount(pendingCounts, moduleId) == 0) {
            busyModules.put(moduleId, false);
        }
    }

    /**
     * 初始化本地数据库.
     *
     * @param moduleId 模块id
     */
    public void initSingleDb(String moduleId) {
        SingleDbManager.getInstance().init(moduleId);
    }

    /**
     * 上传失败记录数据.
     *
     * @param moduleId 模块id
     * @param errType  上传失败类型
     * @param errMsg   错误消息
     */
    private void reportUploadFailure(String moduleId, int errType, String errMsg) {
        // Maps the upload error code to a quality code: 1 stays 1, 5 becomes 7, 6 becomes 8, 7
        // becomes 6, and any other code becomes 5; for example the illegal-params failure from
        // SingleEventUtil (code 6) is recorded as 8.
        switch (errType) {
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
     * 添加事件数据，单事件存的是序列化后的字符串，不依赖于某types的表字段
     *
     * @param event 事件信息
     */
    public void saveSingleEvent(SingleEvent event) {
        final String moduleId = event.getModuleId();
        // Checked first, so an event dropped for lack of space is neither desensitized nor
        // serialized; it is only counted as discarded with reason 1.
        if (!ConfigManager.getInstance().isMemoryEnough()) {
            VLog.e(TAG, "sdcard no enough space");
            QualityManager.sInstance.onDiscard(moduleId, 1, event.getEventId());
            return;
        }

        // 数据脱敏处理
        DesenManager.getInstance().deSensitization(event);

        // A null entity means serialization failed; toDbRecord has already counted the discard, so
        // nothing is stored.
        SingleDbEntity singleDbEntity = SingleEventUtil.toDbRecord(event);
        if (singleDbEntity == null) {
            return;
        }
        // Stored rows wait here until reportSingleDataFromDB picks them up.
        SingleDbManager.getInstance().insert(singleDbEntity);
    }

    /**
     * 设置模块id.
     *
     * @param moduleId 模块id
     */
    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    /**
     * 立即执行入口.
     *
     * @param event 事件
     */
    public void reportSingleImmediate(final SingleEvent event) {
        // Each failed check below turns the event into a delayed one by storing it, so it is kept
        // when the config is missing, the switch is off or the network does not match.
        final String moduleId = event.getModuleId();
        ModuleConfig moduleConfig = ConfigManager.getInstance().getOrCreateConfig(moduleId);
        if (moduleConfig == null) {
            VLog.e(TAG, "single imme -> delay. config is null " + event.getEventId());
            getInstance().saveSingleEvent(event);
            return;
        }
        ModuleConfig.EventConfig eventConfig = moduleConfig.getEventConfig(event.getEventId());
        if (eventConfig == null) {
            LogUtil.d(TAG, "single event config null! immediate -> delay " + event.getEventId());
            SingleEventReporter.getInstance().saveSingleEvent(event);
            return;
        }
        LogUtil.d(TAG, "onSingleImmediateEvent moduleId:" + moduleId + "eventID : " + event.getEventId()
                + " netType: " + eventConfig.getNetType());
        // 模块总开关
        if (!ConfigChecker.isModuleReportOn(moduleConfig)) {
            LogUtil.d(
                    TAG, "module report switch close! immediate -> delay " + event.getEventId());
            SingleEventReporter.getInstance().saveSingleEvent(event);
            return;
        }
        // 网络环境是否匹配
        if (!ConfigChecker.isNetworkMatch(context, moduleId, event.getEventId())) {
            LogUtil.d(TAG, "event network not match! immediate -> delay "
                    + event.getEventId());
            SingleEventReporter.getInstance().saveSingleEvent(event);
            // Only the network mismatch is also recorded as an upload failure (code 2); the other
            // fallbacks just store the event.
            QualityManager.sInstance.onUploadFailed(moduleId, 2);
            return;
        }

        // 数据脱敏处理
        DesenManager.getInstance().deSensitization(event);

        SingleDbEntity singleDbEntity = SingleEventUtil.toDbRecord(event);
        if (singleDbEntity == null) {
            return;
        }
        // The event is wrapped as a one-row list so it can go through the same list upload call as
        // stored rows.
        List<SingleDbEntity> records = new ArrayList<>(1);
        records.add(singleDbEntity);
        // The immediate send uses the module's upload URL, not the report URL of delayed packets,
        // and touches neither pendingCounts nor busyModules, so a busy module does not block it.
        SingleEventUtil.reportSingleDataList(moduleId, records, moduleConfig.getModule().getUploadUrl(),
                CommonParamsUtils.getVersionInfo(moduleId), new ResponseCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        LogUtil.i(TAG, "immediate single upload success");
                        QualityManager.sInstance.onUploadSuccess(moduleId,
                                1, new String[]{singleDbEntity.getEventId()});
                        EventManager.getInstance().scheduleDelayedReport(moduleId);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        LogUtil.i(TAG, "imme single upload fail immediate -> delay " + event.getEventId() + ", " + msg);
                        // On failure the original event is stored for a later delayed run and the
                        // error code is mapped through reportUploadFailure.
                        SingleEventReporter.getInstance().saveSingleEvent(event);
                        reportUploadFailure(moduleId, code, msg);
                    }
                });
    }

    /**
     * 延时上报,这里会过滤出来需要上传的单事件，然后进行分包.
     *
     * @param moduleId 模块id
     * @param force    是否为强制上传
     */
    public void reportSingleDataFromDB(String moduleId, boolean force) {
        LogUtil.i(TAG, "reportSingleDataFromDB moduleId: " + moduleId);
        // A non-forced run that found the DB empty sets this flag, so the next non-forced call
        // resets it and returns, and the one after proceeds again; a forced run ignores the flag.
        if (!force && JsonMapUtils.getOrDefault(reportedModules, moduleId, false)) {
            reportedModules.put(moduleId, false);
            return;
        }

        ModuleConfig moduleConfig;
        // The busy check and the busy set share LOCK, so two callers cannot both start a run for
        // the same module.
        synchronized (LOCK) {
            // 模块是否繁忙
            if (JsonMapUtils.getOrDefault(busyModules, moduleId, false)) {
                LogUtil.i(TAG, "reportSingleDataFromDB: db is busy");
                return;
            }
            moduleConfig = ConfigManager.getInstance().getOrCreateConfig(moduleId);
            // 模块总开关
            if (!ConfigChecker.isModuleReportOn(moduleConfig)) {
                // Returning here leaves busy unset, so no onSingleDone is owed.
                return;
            }
            busyModules.put(moduleId, true);
        }

        // 获取DB中符合条件的数据
        List<SingleDbEntity> dbList = SingleDbManager.getInstance().query(moduleId);
        // With nothing stored, a non-forced run marks the module reported.
        // trimAndFinish then ends the run and releases busy.
        if (dbList == null || dbList.size() <= 0) {
            LogUtil.i(TAG, "get single db list is empty!");
            if (!force) {
                synchronized (reportedModules) {
                    reportedModules.put(moduleId, true);
                }
            }
            trimAndFinish(moduleId);
            return;
        }
        LogUtil.d(TAG, "single db list size: " + dbList.size());
        List<SingleDbEntity> singleRecords = new ArrayList<>();
        SingleDbEntity dbRecord;
        String eventId;
        // Rows whose event has no config or a closed post switch are skipped silently; rows
        // failing the network check are skipped and each counted as an upload failure with code 2.
        for (int i = 0; i < dbList.size(); i++) {
            dbRecord = dbList.get(i);
            eventId = dbRecord.getEventId();
            ModuleConfig.EventConfig eventConfig = moduleConfig.getEventConfig(eventId);
            if (eventConfig == null || !eventConfig.isPostSwitchOn()) {
                continue;
            }
            // 当前事件不符合上报条件，继续判断下一个
            if (!ConfigChecker.isNetworkMatch(context, moduleId, eventId)) {
                QualityManager.sInstance.onUploadFailed(moduleId,
                        2);
                continue;
            }

            singleRecords.add(dbRecord);
        }

        LogUtil.d(TAG, "single tmp list size: " + singleRecords.size());
        // 如果当前数据库里面没有可上传的数据，那清空缓存
        if (singleRecords.size() == 0) {
            trimAndFinish(moduleId);
            return;
        }

        // 非强制上传时，数据量不足触发条数的0.1则不上传
        if (!force && dbList.size() < (int) (moduleConfig.getModule().getTriggerCount() * 0.1)) {
            // The test uses the size of the whole query result, not the filtered list. Example:
            // trigger count 50 gives (int) 5.0 = 5, so 4 stored rows skip a non-forced run; any
            // trigger count below 10 gives 0 and never skips.
            LogUtil.i(TAG, "get db list size smaller than 0.1 of trigger size!");
            trimAndFinish(moduleId);
            return;
        }

        List<SingleDbEntity> paramsList = new ArrayList<>();
        // 版本信息
        VersionInfo versionInfo = null;
        // 包大小
        int reportDataSize = 0;
        // 是否超过包大小上限
        boolean exceedThreshold = false;
        // 是否已上传
        boolean hasUpload = false;

        // 进行拼包操作
        SingleDbEntity record;
        // Trace with rows A(v1), B(v1), C(v2) under the size limit: A sets versionInfo to v1, A
        // and B join the packet, C differs so [A, B] is sent with v1 and C starts a new packet
        // with v2, which the block after the loop sends. A row whose version is missing or
        // unparsable has temp null and joins the current packet.
        for (int i = 0; i < singleRecords.size(); i++) {
            record = singleRecords.get(i);

            VersionInfo temp = null;
            try {
                String versionJson = record.getVersionInfo();
                if (versionJson != null) {
                    temp = JsonUtil.fromJson(versionJson, VersionInfo.class);
                }
            } catch (Exception e) {
                VLog.e(TAG, "parse version info error " + e);
            }

            // 第一次时获取版本设备信息
            if (versionInfo == null) {
                versionInfo = temp;
            }

            // 如果上次不是和这次是同一个版本，要把缓存和现在的版本区分，先上传之前的的数据
            boolean versionChanged = temp != null && !temp.equals(versionInfo);
            // A row with a changed version is held back here so its size is not added to a packet
            // it does not belong to; it is added after the flush below.
            if (!versionChanged) {
                paramsList.add(record);
                long currentSize = record.getSize();
                // 如果没有，就用事件名的大小
                if (currentSize == 0) {
                    // The fallback size is the byte length of the stored JSON in the platform
                    // default charset.
                    currentSize = record.getEventName().getBytes().length;
                }
                reportDataSize += currentSize;
            }

            // 超过上限
            if (ConfigChecker.isSizeExceeded(reportDataSize)) {
                // The row that crossed the limit is already in the packet, so a packet can end
                // somewhat over the limit.
                exceedThreshold = true;
            }

            // 当超过包大小上限或版本变化时进行上传
            if (exceedThreshold || versionChanged) {
                // When no row of the packet carried a version, the module's current version info
                // is used.
                if (versionInfo == null) {
                    versionInfo = CommonParamsUtils.getVersionInfo(moduleId);
                }
                // The list is copied because paramsList is cleared and reused right after the
                // send, while the callback later reads its own list to collect event ids and
                // delete rows.
                List<SingleDbEntity> tempList = new ArrayList<>(paramsList);
                LogUtil.i(TAG, "upload filled data count = :" + paramsList.size());
                reportSingleDataList(moduleId, moduleConfig.getModule().getReportUrl(), tempList,
                        new VersionInfo(versionInfo));

                paramsList.clear();
                exceedThreshold = false;
                hasUpload = true;
                reportDataSize = 0;
                // Resetting versionInfo lets the next row set the version of a packet started
                // after a size flush.
                versionInfo = null;
                // 版本变化的数据放到下一个包
                if (versionChanged) {
                    paramsList.add(record);
                    long changedSize = record.getSize();
                    if (changedSize == 0) {
                        changedSize = record.getEventName().getBytes().length;
                    }
                    reportDataSize = (int) changedSize;
                    versionInfo = temp;
                }
            }
        }

        // Sends the remaining rows that never reached the limit or a version change.
        if (paramsList.size() > 0) {
            if (versionInfo == null) {
                versionInfo = CommonParamsUtils.getVersionInfo(moduleId);
            }
            List<SingleDbEntity> tempList = new ArrayList<>(paramsList);
            LogUtil.i(TAG, "upload append data count: " + paramsList.size());
            reportSingleDataList(moduleId, moduleConfig.getModule().getReportUrl(), tempList,
                    new VersionInfo(versionInfo));
            hasUpload = true;
            paramsList.clear();
        }
        singleRecords.clear();

        // 如果没有上传数据，删除这块的缓存，为下次正常上传腾出机会
        if (!hasUpload) {
            trimAndFinish(moduleId);
        }
    }

    /**
     * 打包上传.
     *
     * @param moduleId    moduleId
     * @param url         reportUrl
     * @param singleRecords record
     * @param versionInfo versionInfo
     */
    private void reportSingleDataList(final String moduleId, String url, final List<SingleDbEntity> singleRecords,
            VersionInfo versionInfo) {
        // The count is raised before sending. Each callback must end in onSingleDone, either
        // through deleteReportedRecords or trimAndFinish.
        CounterUtil.increment(pendingCounts, moduleId);
        LogUtil.d(TAG, "reportSingleDataList");
        SingleEventUtil.reportSingleDataList(moduleId, singleRecords, url, versionInfo,
                new ResponseCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // Event ids come from the rows actually sent, so the quality record lists
                        // exactly what this packet carried.
                        String[] eventIds = new String[singleRecords.size()];
                        for (int i = 0; i < singleRecords.size(); i++) {
                            eventIds[i] = singleRecords.get(i).getEventId();
                        }

                        LogUtil.i(TAG, "delay single upload success");
                        QualityManager.sInstance.onUploadSuccess(moduleId, singleRecords.size(), eventIds);
                        // Success ends the packet by deleting its rows; deleteReportedRecords then
                        // calls onSingleDone.
                        SingleEventReporter.getInstance().deleteReportedRecords(moduleId, singleRecords);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        LogUtil.i(TAG, "delay single upload fail " + msg);
                        reportUploadFailure(moduleId, code, msg);
                        // Failed rows stay in the DB for a later run, while trimAndFinish still
                        // ends this packet's count.
                        trimAndFinish(moduleId);
                    }
                });
    }

    /**
     * 上传成功后处理本地数据.
     *
     * @param moduleId        moduleId
     * @param singleRecords dataList
     */
    private void deleteReportedRecords(String moduleId, List<SingleDbEntity> singleRecords) {
        // An empty list still has to end the packet, so it goes through trimAndFinish.
        if (singleRecords == null || singleRecords.size() <= 0) {
            VLog.e(TAG, "has no single event to delete");
            trimAndFinish(moduleId);
            return;
        }

        // 上传成功后要删除对应的数据点
        boolean insertRes = deleteRecords(moduleId, singleRecords);

        // 本次上传结束
        onSingleDone(moduleId);

        // After a successful delete, uploadPendingSingle closes the module's database if no other
        // packet of the module is pending.
        if (insertRes) {
            uploadPendingSingle(moduleId);
        }
    }

    /**
     * 具体的删除和插入逻辑.
     *
     * @param moduleId        moduleId
     * @param singleRecords dataList
     * @return 是否成功
     */
    private boolean deleteRecords(String moduleId, List<SingleDbEntity> singleRecords) {
        boolean insertRes = false;

        if (singleRecords == null || singleRecords.size() == 0) {
            return insertRes;
        }

        // One record uses delete and several use deleteBatch. The result is true when the call
        // returns more than zero.
        if (singleRecords.size() == 1) {
            SingleDbEntity record = singleRecords.get(0);
            int res = SingleDbManager.getInstance().delete(record);
            if (res > 0) {
                insertRes = true;
            }
        } else {
            int res = SingleDbManager.getInstance().deleteBatch(moduleId, singleRecords);
            if (res > 0) {
                insertRes = true;
            }
        }
        return insertRes;
    }

    /**
     * 清理模块过期数据并结束本次上传.
     *
     * @param moduleId 模块
     */
    private void trimAndFinish(final String moduleId) {
        // Trims the module's expired rows and counts one packet as finished.
        SingleDbManager.getInstance().trimExpired(moduleId);
        onSingleDone(moduleId);
    }

    /**
     * Reached only after a packet's rows were deleted; the database is closed only when this was
     * the module's last pending packet.
     */
    private void uploadPendingSingle(String moduleId) {
        // 其他上传已结束，立即上传
        if (CounterUtil.getCount(pendingCounts, moduleId) == 0) {
            LogUtil.i(TAG, "uploadSingle");
            SingleDbManager.getInstance().close(moduleId);
        }
    }

    @Override
    public void onNetworkChanged(Bundle data) {
        // Only network type 1 clears reportedModules, so after it every module's next non-forced
        // run proceeds even if its last run found the DB empty.
        int netType = data.getInt("network_type");
        if (netType == 1) {
            synchronized (reportedModules) {
                reportedModules.clear();
            }
        }
    }
}

/*
 * Routes events from client modules into storage and reporting. onDataEvent, onSingleEvent and
 * onTraceEvent each start with getReportType, which syncs server config and picks delayed storage,
 * immediate storage, sync-only forwarding or discard. Stored events go to the shared
 * EventDispatcher, and delayed ones also ask the ReportScheduler to upload that module later. init
 * clears legacy config, sets up config and databases for the known modules, then schedules an
 * initial report. toDbEvent turns a trace event into a database row with a randomized upload
 * delay.
 */
package com.vivo.vcodeimpl.core;

import android.text.TextUtils;

import com.vivo.vcode.bean.DataEvent;
import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcode.bean.TraceEvent;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.common.CommonParamsUtils;
import com.vivo.vcodeimpl.common.JsonMapUtils;
import com.vivo.vcodeimpl.common.ParamUtil;
import com.vivo.vcodeimpl.config.ConfigChecker;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.config.sp.ConfigSpManager;
import com.vivo.vcodeimpl.config.snapshot.ConfigStore;
import com.vivo.vcodeimpl.db.trace.TraceDbEntity;
import com.vivo.vcodeimpl.event.quality.QualityManager;
import com.vivo.vcodeimpl.single.SingleEventReporter;
import com.vivo.vcodeimpl.upload.EventUploadManager;
import com.vivo.vcodeimpl.upload2.TraceReporter;

import java.util.List;
import java.util.Map;
import java.util.Random;

import vcode.event.EventTransfer;
import vivo.util.VLog;

public final class EventManager {

    public static final String TAG = RuleUtil.genTag(EventManager.class);
    /**
     * The dispatcher is the process-wide singleton, while the scheduler is built here, once per
     * EventManager, which is itself a singleton.
     */
    public EventDispatcher dispatcher = EventDispatcher.getInstance();
    public ReportScheduler reporter = new ReportScheduler();
    /**
     * Read once when the singleton is built, so TrackerConfigImpl.sInstance must already hold a
     * context. When true, single events are not forwarded through EventTransfer and initModules
     * refreshes the ConfigStore.
     */
    public final boolean aiEngineApp = "com.vivo.aiengine".equals(TrackerConfigImpl.sInstance.getContext().getPackageName());

    /**
     * Holder idiom: the JVM runs this class's static initializer only on the first getInstance
     * call, so the manager is built lazily and only once.
     */
    private static class InstanceHolder {
        public static final EventManager INSTANCE = new EventManager();

        public static EventManager getInstance() {
            return INSTANCE;
        }
    }

    public static EventManager getInstance() {
        return EventManager.InstanceHolder.getInstance();
    }

    private EventManager() {}

    /**
     * Change TraceEvent to TraceDbEntity.
     *
     * @param traceEvent event
     * @return TraceDbEntity
     */
    public static TraceDbEntity toDbEvent(TraceEvent traceEvent) {
        // Copies the ids, start time and both param maps, and attaches the module's cached version
        // JSON. It then works out a randomized upload delay.
        final TraceDbEntity traceDbEntity = new TraceDbEntity();
        traceDbEntity.setModuleId(traceEvent.getModuleId());
        traceDbEntity.setEventId(traceEvent.getEventId());
        traceDbEntity.setEventTime(traceEvent.getStartTime());
        traceDbEntity.setParams(traceEvent.getParams());
        traceDbEntity.setPierceParams(traceEvent.getPierceParams());

        Map<String, String> params = traceEvent.getParams();
        String versionInfo = CommonParamsUtils.getCachedJson(traceEvent.getModuleId());
        traceDbEntity.setVersionInfo(versionInfo);

        // set random delay
        int delayHours = 0;
        ModuleConfig.EventConfig config =
                ConfigManager.getInstance().getEventConfig(traceEvent.getModuleId(), traceEvent.getEventId());

        // The per-event config gives the default delay in hours. A missing config leaves it at 0.
        if (config != null) {
            try {
                delayHours = config.getRandomDelay();
            } catch (NumberFormatException e) {
                VLog.e(TAG, "parse config delay time error!");
            }
        }
        // 事件参数中的延时小时数覆盖配置值
        if ((params != null && params.containsKey("_vcode_regular_report"))) {
            try {
                delayHours = Integer.parseInt(params.get("_vcode_regular_report"));
            } catch (NumberFormatException e) {
                VLog.e(TAG, "parse delay time error!");
            }
        }
        // Clamped to 0..12 hours, so -5 becomes 0 and 20 becomes 12.
        if (delayHours < 0) {
            delayHours = 0;
        } else if (delayHours > 12) {
            delayHours = 12;
        }

        int delayTime = 0;
        // Draws a uniform delay in [0, hours*3600000) ms. For 3 hours that is nextInt(10800000),
        // at most 10,799,999 ms. The 12-hour cap keeps 43,200,000 within int range, and 0 hours
        // skips the draw because nextInt rejects a bound of 0.
        if (delayHours > 0) {
            // 计算随机时间，单位：毫秒
            delayTime = new Random().nextInt(delayHours * 3600000);
        }

        LogUtil.d(TAG, new StringBuilder()
                .append("set ")
                .append(traceEvent.getEventId())
                .append(" delay ")
                .append(delayTime)
                .toString());
        traceDbEntity.setDelayTime(delayTime);
        return traceDbEntity;
    }

    /**
     * Gives each regular module config and storage, gives system modules config only, then
     * schedules the initial report. If there are no regular module ids it returns at once, so
     * system-module config, the ConfigStore refresh and the init report are all skipped.
     */
    private void initModules() {
        List<String> moduleIds = ModuleIdManager.getModuleIds();
        if (moduleIds.size() == 0) {
            return;
        }

        for (String moduleId : moduleIds) {
            ModuleInfo module = ModuleIdManager.findModuleInfo(moduleId);
            if (module != null) {
                initModule(module);
            }
        }

        // init system module
        List<String> list = ModuleIdManager.getSystemModuleIds();
        // System modules do not go through initModule, so addModule and the database setup are not
        // run for them.
        if (list != null && list.size() != 0) {
            for (String moduleId : list) {
                ModuleInfo module = ModuleIdManager.findModuleInfo(moduleId);
                if (module != null) {
                    ConfigManager.getInstance().initConfig(module);
                }
            }
        }

        if (isAiEngine()) {
            ConfigStore.getInstance().refresh();
        }
        // Posts the init reporter on the scheduler handler, where it runs 20 seconds later.
        reporter.scheduleInitReport();
    }

    /**
     * cancel reportBackgroundTask.
     */
    public void cancelBackgroundReport() {
        reporter.cancelBackgroundReport();
    }

    /**
     * doReportTask.
     */
    public void scheduleBackgroundReport() {
        reporter.scheduleBackgroundReport();
    }

    public void init() {
        ConfigSpManager.clearLegacyConfigs();
        initModules();
        LogUtil.i(TAG, "init: complete");
    }

    public boolean isAiEngine() {
        return aiEngineApp;
    }

    /**
     * For each module, any pending delayed upload is cancelled and its stored events are uploaded
     * at once, so the delayed timer does not trigger a second upload.
     */
    public void scheduleTasks() {
        List<String> modules = ModuleIdManager.getModuleIds();
        for (String moduleId : modules) {
            LogUtil.d(TAG, "schedule " + moduleId + " task！");
            reporter.cancelDelayReport(moduleId);
            dispatcher.uploadFromDb(moduleId);
        }
    }

    /**
     * Uploads stored events for all modules, then drops every callback and message still queued on
     * the scheduler handler.
     */
    public void release() {
        dispatcher.uploadFromDb();
        reporter.cancelAllReports();
    }

    /**
     * startDelayReport.
     *
     * @param moduleId module to report later
     */
    public void scheduleDelayedReport(String moduleId) {
        // Passes false, so a delayed report already pending for the module keeps its original
        // time.
        reporter.reportDelayed(moduleId, false);
    }

    /**
     * The same tag becomes the trace reporter's report id and the single-event reporter's module
     * id.
     */
    public void setUserTag(String userTag) {
        TraceReporter.getInstance().setReportId(userTag);
        SingleEventReporter.getInstance().setModuleId(userTag);
    }

    private void saveDataEvent(DataEvent dataEvent) {
        dispatcher.onFileImmediateEvent(dataEvent);
    }

    /** Init local storage. */
    public void initModuleDb(String moduleId) {
        // Illegal and system module ids get no storage. For the rest, the single-event, trace-event
        // and upload-record tables for that id are set up.
        if (!RuleUtil.isLegalModuleId(moduleId)) {
            VLog.w(TAG, "is invalid moduleId, not init db");
            return;
        }
        if (ModuleIdManager.isSystemModuleId(moduleId)) {
            VLog.w(TAG, "is init module, do not create db " + moduleId);
            return;
        }
        LogUtil.d(TAG, "init Db " + moduleId);
        SingleEventReporter.getInstance().initSingleDb(moduleId);
        TraceReporter.getInstance().initTraceDb(moduleId);

        EventUploadManager.getInstance().initFileDb(moduleId);
    }

    /**
     * The module is registered with ModuleIdManager and its config is set up before initModuleDb,
     * which checks the id against the system-module list.
     */
    public void initModule(ModuleInfo module) {
        LogUtil.d(TAG, new StringBuilder().append("initModule: ").append(module.getModuleId()).toString());
        ModuleIdManager.addModule(module);
        ConfigManager.getInstance().initConfig(module);
        initModuleDb(module.getModuleId());
    }

    /**
     * parse DataEvent from client.should be parsed first.
     *
     * @param moduleInfo 模块信息
     * @param dataEvent DataEvent obj
     */
    public void onDataEvent(ModuleInfo moduleInfo, DataEvent dataEvent) {
        // Data events have no sync-only path: type 3 falls to the default branch, which only logs,
        // so the event is neither stored nor forwarded. -1 is dropped silently because
        // getReportType has already logged or recorded the discard.
        int type = getReportType(moduleInfo, dataEvent.getModuleId(), dataEvent.getEventId());
        switch (type) {
            case -1: break;
            case 1: saveAndReportData(dataEvent); break;
            case 2: saveDataEvent(dataEvent); break;
            default: VLog.w(TAG, "onDataEvent not support reportType " + type); break;
        }
    }

    /**
     * Forcing the reschedule restarts the module's timer, so the upload runs one full report delay
     * after the latest event.
     */
    private void saveAndReportData(DataEvent dataEvent) {
        dispatcher.onFileDelayEvent(dataEvent);
        reporter.reportDelayed(dataEvent.getModuleId(), true);
    }

    /**
     * report SingleEvent general interface.
     *
     * @param moduleInfo      模块信息
     * @param singleEvent 具体事件信息
     */
    public void onSingleEvent(ModuleInfo moduleInfo, SingleEvent singleEvent) {
        // Delayed (1) and immediate (2) first reject events whose param bytes exceed the size
        // limit, recording a discard with code 2. Accepted events get common params and are
        // stored, and delayed also restarts the module's report timer. Either path also forwards
        // the event when its sync switch is on, and type 3 only forwards.
        int type = getReportType(moduleInfo, singleEvent.getModuleId(), singleEvent.getEventId());
        switch (type) {
            case -1: break;
            case 1: {
                if (ConfigChecker.isOversize(JsonMapUtils.countBytes(singleEvent.getParams()))) {
                    VLog.e(TAG, new StringBuilder()
                            .append("params length is oversize, event id:")
                            .append(singleEvent.getEventId())
                            .toString());
                    QualityManager.sInstance.onDiscard(singleEvent.getModuleId(),
                            2, singleEvent.getEventId());
                    return;
                }

                // Common params are added before storing, so both the stored and the forwarded
                // copy carry them.
                ParamUtil.addCommonParams(singleEvent);
                dispatcher.onSingleDelayEvent(singleEvent);
                reporter.reportDelayed(singleEvent.getModuleId(), true);

                ModuleConfig.EventConfig config =
                        ConfigManager.getInstance().getEventConfig(singleEvent.getModuleId(), singleEvent.getEventId());
                if (config != null && config.isSynSwitchOn()) {
                    reportSingleEvent(singleEvent);
                }
                break;
            }
            case 2: {
                if (ConfigChecker.isOversize(JsonMapUtils.countBytes(singleEvent.getParams()))) {
                    VLog.e(TAG, new StringBuilder()
                            .append("params length is oversize, event id:")
                            .append(singleEvent.getEventId())
                            .toString());
                    QualityManager.sInstance.onDiscard(singleEvent.getModuleId(),
                            2, singleEvent.getEventId());
                    return;
                }

                ParamUtil.addCommonParams(singleEvent);
                dispatcher.onSingleImmediateEvent(singleEvent);
                ModuleConfig.EventConfig config =
                        ConfigManager.getInstance().getEventConfig(singleEvent.getModuleId(), singleEvent.getEventId());

                if (config != null && config.isSynSwitchOn()) {
                    reportSingleEvent(singleEvent);
                }
                break;
            }
            case 3: reportSingleEvent(singleEvent); break;
            default: VLog.w(TAG, "onSingleEvent not support reportType " + type); break;
        }
    }

    /**
     * The flag starts false. Only outside the AI-engine app is it set true and the event passed to
     * EventTransfer with its start time, duration and all params. Inside that app nothing is
     * forwarded.
     */
    private void reportSingleEvent(SingleEvent singleEvent) {
        singleEvent.setNeedSync2AIE(false);
        if (!isAiEngine()) {
            singleEvent.setNeedSync2AIE(true);
            EventTransfer.InstanceHolder.instance.reportEvent(singleEvent.getModuleId(), singleEvent.getEventId(),
                    singleEvent.getStartTime(), singleEvent.getDuration(), singleEvent.getAllParams());
        }
    }

    /**
     * report TraceEvent general interface.
     *
     * @param moduleInfo  模块信息
     * @param traceEvent 事件
     */
    public void onTraceEvent(ModuleInfo moduleInfo, TraceEvent traceEvent) {
        // Both storage paths add common params and convert with toDbEvent, which sets the
        // randomized delay, and delayed also restarts the module's report timer. Type 3 falls to
        // the default branch, and the event is dropped with a warning.
        int type = getReportType(moduleInfo, traceEvent.getModuleId(), traceEvent.getEventId());
        switch (type) {
            case -1: break;
            case 1: {
                ParamUtil.addCommonParams(traceEvent);
                final TraceDbEntity dbEvent = EventManager.toDbEvent(traceEvent);
                dispatcher.onTraceDelayEvent(dbEvent);
                reporter.reportDelayed(dbEvent.getModuleId(), true);
                break;
            }
            case 2: {
                ParamUtil.addCommonParams(traceEvent);
                final TraceDbEntity dbEvent = toDbEvent(traceEvent);
                dispatcher.onTraceImmediateEvent(dbEvent);
                break;
            }
            default: VLog.w(TAG, "onTraceEvent not support reportType " + type); break;
        }
    }

    // 返回值：1 延迟上报，2 立即上报，3 仅同步，-1 丢弃
    private int getReportType(ModuleInfo moduleInfo, String moduleId, String eventId) {
        // Config is synced from the server, with argument 1, before every decision, so the
        // switches read below reflect the latest sync.
        ConfigManager.getInstance().syncConfigFromServer(moduleInfo, 1);

        // 是否更新过配置
        if (!ConfigManager.getInstance().isConfigUpdated(moduleId)) {
            // 未更新过配置，不能直接丢弃事件，按延迟上报
            LogUtil.i(TAG, "never updated config before, do save event as delay");
            return 1;
        } else {
            // A null module config means the event is dropped.
            ModuleConfig config = ConfigManager.getInstance().getOrCreateConfig(moduleId);
            if (config == null) {
                VLog.e(TAG, "getReportType config is null, abandon!");
                return -1;
            }
            ModuleConfig.EventConfig eventConfig = ConfigManager.getInstance().getEventConfig(moduleId, eventId);
            if (eventConfig == null) {
                VLog.w(TAG, "eventConfig is null. eventId = " + eventId);
                // With no config for this event, the cached config version is compared with the
                // app's version code. If they differ, the event is kept as delayed; if they match,
                // it is discarded with code 11.
                if (!TextUtils.equals(config.getVersion(), moduleInfo.getVersionCode())) {
                    // 可能是新增事件，且应用本地版本未更新
                    LogUtil.i(TAG, "may be new event, do save event as delay");
                    return 1;
                }

                // 已经更新过apk，丢弃
                QualityManager.sInstance
                        .onDiscard(moduleId, 11, eventId);
                return -1;
            }

            // 上报开关关闭,丢弃
            if (!eventConfig.isPostSwitchOn()) {
                LogUtil.i(TAG, "event postSwitch close. eventId = " + eventId);
                QualityManager.sInstance
                        .onDiscard(moduleId, 12, eventId);
                // A closed post switch always records a discard with code 12. When the sync switch
                // is on, the caller still gets 3, so the event is forwarded without being stored.
                if (eventConfig.isSynSwitchOn()) {
                    return 3;
                }
                return -1;
            }

            // 配置上报方式
            int type = eventConfig.isPostTypeOne() ? 1 : 2;
            // isPostTypeOne picks delayed storage (1); otherwise the event is stored for immediate
            // upload (2).
            return type;
        }
    }
}

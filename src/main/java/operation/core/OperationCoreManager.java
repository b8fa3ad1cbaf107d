/*
 * Schedules and runs background work: a summary update request, long and realtime location
 * requests, an offline voice download, and contact and memory uploads. init starts the job service
 * and posts one randomly delayed message per job. CoreMessageHandler turns each message into an
 * init method, which registers a periodic system job through JobScheduleManager. onJobTriggered
 * does the work unless the device is booting. Four jobs run only while charging; otherwise a flag
 * is set and the job is cancelled. On charging, ChargingListener calls the tryStart methods, which
 * clear the flag, post the delayed reschedule and run the work once.
 */
package operation.core;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;

import app.calendar.lunar.ImeUtils;
import app.devicestate.DeviceStateManager;
import app.dict.callback.ModuleCallback;
import app.dict.callback.ModuleListener;
import app.dict.listener.ConfigListener;
import app.http.portal.BaseRequestSender;
import app.http.portal.LogicManagerRegistry;
import app.ime.base.KeyboardApp;
import app.ime.layout.ScreenUtil;
import app.summary.update.RequestSummaryManager;
import app.upload.manager.UploadManager;
import app.util3.ImeLog;
import app.voice.present.VoiceOfflineServiceImpl;
import app.voice.service.VoiceService;
import app.word.manager.WordManager;

import com.vivo.ai.ime.module.api.operation.funcconfig.bean.FuncConfigInfo;
import com.vivo.ai.ime.operation.ModuleApp;
import com.vivo.ai.ime.operation.commonutil.jobschedule.QueryJobScheduleService;

import operation.job.JobScheduleManager;
import operation.job.JobTarget;

public class OperationCoreManager extends BaseRequestSender implements
        OperationCallback, JobTarget, ConfigListener, ModuleListener, ModuleCallback {
    /**
     * Summary interval in hours last used to schedule job 11100770. It starts at the default 4,
     * and refreshRequestSummaryJob compares against it to decide whether to reschedule.
     */
    public Long mSummaryTime = 4L;
    /**
     * This and the next three flags mark a charging-only job that fired off charger and was
     * cancelled. They are volatile so that tryStart sees the write whichever thread calls it.
     */
    public volatile boolean mNeedLbsLongJob = false;
    public volatile boolean mNeedOfflineVoiceJob = false;
    public volatile boolean mNeedUploadContactJob = false;
    public volatile boolean mNeedUploadMemoryJob = false;

    /**
     * Built in a field initializer, so the Handler binds to the looper of the thread that
     * constructs this manager.
     */
    @SuppressLint("HandlerLeak")
    public final Handler handler = new CoreMessageHandler(this);
    /**
     * Added to DeviceStateManager at the end of init; it is what turns the flags set in
     * onJobTriggered back into runs.
     */
    public final DeviceStateManager.StateListener chargingListener = new ChargingListener(this);

    @Override
    public void init() {
        ImeLog.debug("OperationCoreManager", "init jobSchedule");
        try {
            // If the service fails to start, this is only logged, and the delayed scheduling below
            // still runs.
            Intent intent = new Intent(ModuleApp.Companion.requireApp(), QueryJobScheduleService.class);
            ModuleApp.Companion.requireApp().startService(intent);
        } catch (Exception e) {
            ImeLog.debug("OperationCoreManager", "Companion startJobSchedule");
        }

        // 各任务延迟2分钟加随机时长后再初始化
        long summaryTime = 120000L + (long)(Math.random() * 600000.0);
        // Math.random is in [0,1), so these delays fall between 2 and 12 minutes; for example 0.5
        // gives 120000 + 300000 = 420000 ms. The two upload delays below add up to 20 minutes of
        // spread, giving 2 to 22 minutes.
        long lbsLongTime = 120000L + (long)(Math.random() * 600000.0);
        long lbsRealtimeTime = 120000L + (long)(Math.random() * 600000.0);
        long voiceOfflineTime = 120000L + (long)(Math.random() * 600000.0);
        long uploadVoiceContactTime = 120000L + (long)(Math.random() * 1.2E06);
        long uploadVoiceMemoryTime = 120000L + (long)(Math.random() * 1.2E06);
        ImeLog.debug("OperationCoreManager", "OperationCoreManager init\n" +
                "lbsLongTime=" + lbsLongTime + "\n" +
                "lbsRealTime=" + lbsRealtimeTime + "\n" +
                "voiceOfflineTime=" + voiceOfflineTime + "\n" +
                "uploadVoiceContactTime=" + uploadVoiceContactTime + "\n" +
                "uploadVoiceMemoryTime=" + uploadVoiceMemoryTime);

        // Removing first means a repeated init leaves one pending message per id instead of
        // stacking them.
        handler.removeMessages(11100770);
        handler.sendEmptyMessageDelayed(11100770, summaryTime);

        handler.removeMessages(11100780);
        handler.sendEmptyMessageDelayed(11100780, lbsLongTime);

        handler.removeMessages(11100781);
        handler.sendEmptyMessageDelayed(11100781, lbsRealtimeTime);

        handler.removeMessages(11100800);
        handler.sendEmptyMessageDelayed(11100800, voiceOfflineTime);

        handler.removeMessages(11100900);
        handler.sendEmptyMessageDelayed(11100900, uploadVoiceContactTime);

        handler.removeMessages(11100901);
        handler.sendEmptyMessageDelayed(11100901, uploadVoiceMemoryTime);

        DeviceStateManager.getInstance().addListener(chargingListener);
    }

    /**
     * Cancel-then-schedule under the same id replaces any earlier job, so each call, including the
     * one that tryStartLbsLongJob reaches through the handler, restarts the period.
     */
    public final void initLbsLongJob() {
        ImeLog.debug("OperationCoreManager", "OperationCoreManager initLbsLongJob");
        ((JobScheduleManager)ImeUtils.getJobScheduleService())
                .cancelJob(11100780);
        // 周期14天
        ((JobScheduleManager)ImeUtils.getJobScheduleService())
                .scheduleJob(11100780, this, 1209600000L);
    }

    /**
     * Same cancel-then-schedule pattern. This job has no charging check in onJobTriggered.
     */
    public final void initLbsRealtimeJob() {
        ImeLog.debug("OperationCoreManager", "OperationCoreManager initLbsRealtimeJob");
        ((JobScheduleManager)ImeUtils.getJobScheduleService())
                .cancelJob(11100781);
        // 周期1天
        ((JobScheduleManager)ImeUtils.getJobScheduleService())
                .scheduleJob(11100781, this, 86400000L);
    }

    public final void initRequestSummaryJob() {
        ImeLog.debug("OperationCoreManager", "OperationCoreManager initRequestSummaryJob");
        // The configured value is in hours, and null falls back to the default 4.
        Long newSummaryTime = FuncConfigInfo.Companion.getInfo().getRequestSummaryTime();
        if (newSummaryTime == null) {
            newSummaryTime = 4L;
        }
        // Stored before scheduling so that refreshRequestSummaryJob compares against the interval
        // that is actually scheduled.
        mSummaryTime = newSummaryTime;
        // Example: 6 hours gives 6*60*60*1000 = 21600000 ms; the default 4 gives 14400000 ms.
        long requestSummaryTime = newSummaryTime * 60 * 60 * 1000;
        ((JobScheduleManager)ImeUtils.getJobScheduleService())
                .cancelJob(11100770);
        ((JobScheduleManager)ImeUtils.getJobScheduleService())
                .scheduleJob(11100770, this, requestSummaryTime);
    }


    public final void initVoiceOfflineDownloadJob() {
        ImeLog.debug("OperationCoreManager", "OperationCoreManager initVoiceOfflineDownloadJob");
        ((JobScheduleManager)ImeUtils.getJobScheduleService())
                .cancelJob(11100800);
        // 周期3天
        ((JobScheduleManager)ImeUtils.getJobScheduleService())
                .scheduleJob(11100800, this, 259200000L);
    }

    /**
     * Uses the same 3-day period, 259200000 ms, as the offline voice job.
     */
    public final void initUploadVoiceContactJob() {
        ImeLog.debug("OperationCoreManager", "OperationCoreManager initUploadVoiceContactJob");
        ((JobScheduleManager)ImeUtils.getJobScheduleService())
                .cancelJob(11100900);
        ((JobScheduleManager)ImeUtils.getJobScheduleService())
                .scheduleJob(11100900, this, 259200000L);
    }

    /**
     * Same 3-day period as the contact upload job.
     */
    public final void initUploadVoiceMemoryJob() {
        ImeLog.debug("OperationCoreManager", "OperationCoreManager initUploadVoiceMemoryJob");
        ((JobScheduleManager)ImeUtils.getJobScheduleService())
                .cancelJob(11100901);
        ((JobScheduleManager)ImeUtils.getJobScheduleService())
                .scheduleJob(11100901, this, 259200000L);
    }

    /**
     * Fires the summary request and both location requests at once, without the boot or charging
     * checks that onJobTriggered applies.
     */
    public void startQueryRequest() {
        ImeLog.debug("OperationCoreManager","OperationCoreManager startQueryRequest begin...");
        ((RequestSummaryManager)ScreenUtil.getDeviceService()).requestUpdateTime();
        ((WordManager)ScreenUtil.getKeyboardService()).requestLongLbs(null);
        ((WordManager)ScreenUtil.getKeyboardService()).requestRealtimeLbs(null);
    }

    // 获取后台调度通知
    public void onJobTriggered(int mode) {
        // Called from JobScheduleManager.startJob with the job id. During boot every job returns
        // here without setting a flag, so that run is simply skipped.
        boolean bootUp = DeviceStateManager.getInstance().isBootUp();
        ImeLog.debug("OperationCoreManager", "OperationCoreManager onQueryJobScheduleCallBack jobId=" + mode +
                " isBooting=" + bootUp);
        if (bootUp) {
            return;
        }
        switch (mode) {
            case 11100770:
                // Runs on every trigger, charging or not. It gets RequestSummaryManager from the
                // registry rather than from the device service that startQueryRequest uses.
                LogicManagerRegistry.SingletonHolder.INSTANCE.getLogicManager(RequestSummaryManager.class)
                        .requestUpdateTime();
                break;
            case 11100780:
                // Off charger the periodic job is cancelled, not just skipped, and the flag lets
                // tryStartLbsLongJob bring it back on the next switch to charging.
                boolean charging = DeviceStateManager.getInstance().isCharging;
                if (charging) {
                    ((WordManager)ScreenUtil.getKeyboardService()).requestLongLbs(null);
                } else {
                    mNeedLbsLongJob = true;
                    ImeLog.debug("OperationCoreManager","cancelLbsLongJob");
                    ((JobScheduleManager)ImeUtils.getJobScheduleService())
                            .cancelJob(11100780);
                }
                break;
            // Realtime location runs on every trigger, whether or not the device is charging.
            case 11100781:
                ((WordManager)ScreenUtil.getKeyboardService()).requestRealtimeLbs(null);
                break;
            case 11100800:
                if (DeviceStateManager.getInstance().isCharging) {
                    // Charging alone is not enough. If isAutoDownloadSatisfied is false, this run
                    // is skipped, with no flag set and no cancellation.
                    if (ImeUtils.isAutoDownloadSatisfied()) {
                            ((VoiceOfflineServiceImpl) VoiceService.getService()).startDownload(
                                    KeyboardApp.requireInstance(),
                                    VoiceService.DownloadState.DOWNLOAD_SCHEDULER, null);
                    }
                } else {
                    mNeedOfflineVoiceJob = true;
                    ImeLog.debug("OperationCoreManager","cancelOfflineVoiceJob");
                    ((JobScheduleManager)ImeUtils.getJobScheduleService())
                            .cancelJob(11100800);
                }
                break;
            case 11100900:
                if (DeviceStateManager.getInstance().isCharging) {
                    // Same pattern: off charger the upload is flagged and cancelled, while an
                    // unsatisfied check during charging only skips this run.
                    if (ImeUtils.isAutoUploadContactSatisfied()){
                        ((UploadManager)ScreenUtil.getInputService()).requestUploadContact(null);
                    }
                } else {
                    mNeedUploadContactJob = true;
                    ImeLog.debug("OperationCoreManager","cancelUploadContactJob");
                    ((JobScheduleManager)ImeUtils.getJobScheduleService())
                            .cancelJob(11100900);
                }
                break;
            case 11100901:
                if (DeviceStateManager.getInstance().isCharging) {
                    // Same pattern, gated on isAutoUploadMemorySatisfied while charging.
                    if (ImeUtils.isAutoUploadMemorySatisfied()) {
                        ((UploadManager)ScreenUtil.getInputService()).requestUploadMemory(null);
                    }
                } else {
                    mNeedUploadMemoryJob = true;
                    ImeLog.debug("OperationCoreManager","cancelUploadMemoryJob");
                    ((JobScheduleManager)ImeUtils.getJobScheduleService())
                            .cancelJob(11100901);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Called on each switch to charging, and does nothing unless the long location job was put
     * off.
     */
    public final void tryStartLbsLongJob() {
        ImeLog.debug("OperationCoreManager","tryStartLbsLongJob mNeedLbsLongJob = " + mNeedLbsLongJob);
        if (mNeedLbsLongJob) {
            // Clearing the flag first means a second charging event before the job is restored
            // will not run it twice.
            mNeedLbsLongJob = false;
            // Reposts message 11100780 so the periodic job is registered again after 2 to 12
            // minutes, while the location request runs at once on the operation handler with no
            // extra condition.
            long lbsLongTime = 120000L + (long)(Math.random() * 600000.0);
            handler.removeMessages(11100780);
            handler.sendEmptyMessageDelayed(11100780, lbsLongTime);
            ImeUtils.getOperationHandler().post(() -> ((WordManager)ScreenUtil.getKeyboardService()).requestLongLbs(null));
        }
    }

    public final void tryStartOfflineVoiceJob() {
        ImeLog.debug("OperationCoreManager","tryStartOfflineVoiceJob mNeedOfflineVoiceJob = " + mNeedOfflineVoiceJob);
        if (mNeedOfflineVoiceJob) {
            mNeedOfflineVoiceJob = false;
            // The job is registered again after 2 to 12 minutes, and the immediate download still
            // needs isAutoDownloadSatisfied.
            long voiceOfflineTime = 120000L + (long)(Math.random() * 600000.0);
            handler.removeMessages(11100800);
            handler.sendEmptyMessageDelayed(11100800, voiceOfflineTime);
            ImeUtils.getOperationHandler().post(() -> {
                if (ImeUtils.isAutoDownloadSatisfied()) {
                        ((VoiceOfflineServiceImpl) VoiceService.getService()).startDownload(
                                KeyboardApp.requireInstance(),
                                VoiceService.DownloadState.DOWNLOAD_SCHEDULER, null);
                }
            });
        }
    }

    public final void tryStartUploadContactJob() {
        ImeLog.debug("OperationCoreManager","tryStartUploadContactJob mNeedUploadContactJob = " + mNeedUploadContactJob);
        if (mNeedUploadContactJob) {
            mNeedUploadContactJob = false;
            // Upload delays spread over 2 to 22 minutes; for example 0.25 gives 120000 + 300000 =
            // 420000 ms.
            long uploadVoiceContactTime = 120000L + (long)(Math.random() * 1.2E06);
            handler.removeMessages(11100900);
            handler.sendEmptyMessageDelayed(11100900, uploadVoiceContactTime);
            ImeUtils.getOperationHandler().post(() -> {
                if (ImeUtils.isAutoUploadContactSatisfied()){
                    ((UploadManager)ScreenUtil.getInputService()).requestUploadContact(null);
                }
            });
        }
    }

    public final void tryStartUploadMemoryJob() {
        ImeLog.debug("OperationCoreManager","tryStartUploadMemoryJob mNeedUploadMemoryJob = " + mNeedUploadMemoryJob);
        if (mNeedUploadMemoryJob) {
            mNeedUploadMemoryJob = false;
            long uploadVoiceMemoryTime = 120000L + (long)(Math.random() * 1.2E06);
            handler.removeMessages(11100901);
            handler.sendEmptyMessageDelayed(11100901, uploadVoiceMemoryTime);
            // If the check is false, the immediate upload is skipped, but the job is rescheduled
            // by the message above either way.
            ImeUtils.getOperationHandler().post(() -> {
                if (ImeUtils.isAutoUploadMemorySatisfied()) {
                    ((UploadManager)ScreenUtil.getInputService()).requestUploadMemory(null);
                }
            });
        }
    }

    // 配置的摘要请求间隔变化时重建任务
    public void refreshRequestSummaryJob() {
        // Example: config null with 4 stored, or config 6 with 6 stored, returns early; config 8
        // with 6 stored reschedules.
        Long newSummaryTime = FuncConfigInfo.Companion.getInfo().getRequestSummaryTime();
        if (newSummaryTime == null && mSummaryTime == 4) {
            return;
        }
        // A null config with a stored value other than 4 falls through, since equals(null) is
        // false, and initRequestSummaryJob then resets the interval to 4.
        if (mSummaryTime.equals(newSummaryTime)) {
            return;
        }
        initRequestSummaryJob();
    }

}

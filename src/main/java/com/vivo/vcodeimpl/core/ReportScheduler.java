/*
 * Schedules uploads of stored events on a dedicated handler thread. Each pending per-module
 * delayed upload is kept in the static DELAYED_REPORTS map, and lock keeps that map in step with
 * the handler's queued callbacks. A delayed task removes its own entry when it fires and asks
 * EventDispatcher to upload that module. Three named background tasks cancel all pending delayed
 * uploads and upload the eligible modules at once: one after init, one after a switch to wifi, one
 * on request. The instance registers itself as a network listener when built.
 */
package com.vivo.vcodeimpl.core;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.log.LogWriter;
import com.vivo.vcodeimpl.network.ListenerRegistry;
import com.vivo.vcodeimpl.network.NetworkChangeListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

import vivo.util.VLog;

public class ReportScheduler implements NetworkChangeListener {
    public static final String TAG = RuleUtil.genTag(ReportScheduler.class);
    /**
     * Static, so shared by every instance. It maps a module id to its single pending delayed
     * upload.
     */
    public static final Map<String, DelayReportTask> DELAYED_REPORTS = new ConcurrentHashMap<>();
    public final ReentrantLock lock = new ReentrantLock();
    public SchedulerThreadHelper handlerHelper = new SchedulerThreadHelper();
    /**
     * Every task runs on the SchedulerThreadHelper looper. startDelayReport may replace this
     * handler if that thread has died.
     */
    public Handler handler = new Handler(handlerHelper.getLooper());

    /**
     * Separate instances let removeCallbacks cancel one kind of background report without touching
     * the others.
     */
    public final BackgroundReportTask backgroundReporter = new BackgroundReportTask("backgroundReporter");
    public final BackgroundReportTask initReporter = new BackgroundReportTask("initReporter");
    public final BackgroundReportTask networkReporter = new BackgroundReportTask("netAvailableRepoter");

    public ReportScheduler() {
        ListenerRegistry.register(this);
    }

    private class BackgroundReportTask implements Runnable {

        public String name;

        public BackgroundReportTask(String name) {
            this.name = name;
        }

        @Override
        public void run() {
            LogUtil.d(TAG, new StringBuilder().append("ReportRunner start ").append(name).toString());
            // Pending delayed uploads are cancelled under the lock because this pass uploads the
            // modules right away.
            lock.lock();
            try {
                for (DelayReportTask task : DELAYED_REPORTS.values()) {
                    handler.removeCallbacks(task);
                }
                DELAYED_REPORTS.clear();
            } finally {
                lock.unlock();
            }
            List<String> moduleIds = ModuleIdManager.getModuleIds();
            if (moduleIds == null) {
                return;
            }

            for (String moduleId : moduleIds) {
                ModuleConfig config = ConfigManager.getInstance().getOrCreateConfig(moduleId);
                // Empty ids are skipped, as are modules whose config returns true from isEnabled.
                if (TextUtils.isEmpty(moduleId) || config.isEnabled()) {
                    continue;
                }
                LogUtil.d(TAG, "schedule " + moduleId + " task！");
                EventDispatcher.getInstance().uploadFromDb(moduleId);
            }
        }
    }

    private static class DelayReportTask implements Runnable {
        public String moduleId;

        public DelayReportTask(String moduleId) {
            this.moduleId = moduleId;
        }

        @Override
        public void run() {
            LogUtil.d(TAG, "DelayRunnable running");
            // The two-argument remove drops the entry only if it still maps to this task, so a
            // newer task put there by a forced reschedule stays.
            DELAYED_REPORTS.remove(moduleId, this);
            EventDispatcher.getInstance().uploadFromDb(moduleId);
        }
    }

    /**
     * startDelayReport.
     *
     * @param moduleId module to report later
     * @param forceReschedule whether to replace an already pending report
     */
    private void startDelayReport(String moduleId, boolean forceReschedule) {
        // If a task is already pending, forceReschedule true cancels and replaces it, while false
        // keeps the existing timer. Early returns inside the try still release the lock through
        // finally.
        StringBuilder sb = new StringBuilder();
        lock.lock();
        try {
            if (DELAYED_REPORTS.containsKey(moduleId)) {
                if (forceReschedule) {
                    // remove
                    sb.append("remove last delay runnable:").append(moduleId).append("; ");
                    handler.removeCallbacks(DELAYED_REPORTS.get(moduleId));
                    DELAYED_REPORTS.remove(moduleId);
                } else {
                    // no reschedule
                    return;
                }
            }

            ModuleConfig config = ConfigManager.getInstance().getOrCreateConfig(moduleId);
            if (config == null || config.isEnabled()) {
                LogWriter.warn(TAG, "module forbid or config empty " + moduleId);
                return;
            }
            sb.append("startDelay: ").append(moduleId).append("; ");
            DelayReportTask delayedReport = new DelayReportTask(moduleId);
            // The delay is configured in minutes: 30 gives 30*60*1000L = 1,800,000 ms at the
            // postDelayed call.
            long delayTime = config.getModule().getReportDelay();
            sb.append(" report delay time = ").append(delayTime).append("; ");
            LogWriter.info(TAG, sb.toString());
            // The entry is put before posting, so a concurrent caller sees the module as pending.
            // A dead handler thread is replaced first so the post still gets run.
            DELAYED_REPORTS.put(moduleId, delayedReport);
            if (handlerHelper.quitIfDead(handler)){
                handler = handlerHelper.recreateHandler(handler);
            }
            handler.postDelayed(delayedReport, delayTime * 60 * 1000L);
        } catch (Exception e) {
            VLog.e(TAG, "startDelay is error", e);
        } finally {
            lock.unlock();
        }
    }

    public void cancelBackgroundReport() {
        handler.removeCallbacks(backgroundReporter);
    }

    public void scheduleInitReport() {
        handler.postDelayed(initReporter, 20 * 1000L);
    }

    /**
     * Removes every callback and message on the handler but leaves the DELAYED_REPORTS entries in
     * place.
     */
    public void cancelAllReports() {
        handler.removeCallbacksAndMessages(null);
    }

    public void cancelDelayReport(String moduleId) {
        lock.lock();
        try {
            if (DELAYED_REPORTS.containsKey(moduleId)) {
                handler.removeCallbacks(DELAYED_REPORTS.get(moduleId));
                DELAYED_REPORTS.remove(moduleId);
            }
        } finally {
            lock.unlock();
        }
    }

    public void reportDelayed(String moduleId, boolean forceReschedule) {
        startDelayReport(moduleId, forceReschedule);
    }

    @Override
    public void onNetworkChanged(Bundle bundle) {
        // network type 1 is wifi
        if (bundle.getInt("network_type") == 1) {
            // wifi 连接，start delay 180s report
            handler.removeCallbacks(networkReporter);
            // Removing first means repeated wifi events restart a single timer instead of queueing
            // several runs.
            handler.postDelayed(networkReporter, 3 * 60 * 1000L);
            LogUtil.i(TAG, "on connectivity changed to wifi. 3 min later will report");
        }
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Returns the live static map, not a copy.
     */
    public static Map getDelayedReports() {
        return DELAYED_REPORTS;
    }

    public void scheduleBackgroundReport() {
        // Runs backgroundReporter 30 seconds later; cancelBackgroundReport removes it if it has
        // not run yet.
        handler.postDelayed(backgroundReporter, 30 * 1000L);
    }
}

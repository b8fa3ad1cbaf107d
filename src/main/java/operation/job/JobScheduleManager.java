/*
 * Wraps the platform JobScheduler for the operation jobs and sends each firing back to whoever
 * scheduled it. scheduleJob creates a persisted periodic job and, on success, records its target
 * under the key "job_" plus the id in a weak registry that it creates on first use. startJob looks
 * up that key and calls onJobTriggered on each target still held. cancelJob only removes the
 * system job, and onStopJob only logs.
 */
package operation.job;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;

import app.http.portal.BaseRequestSender;
import app.net.weakref.WeakListenerRegistry;
import app.net.weakref.WeakReferenceHolder;
import app.util3.ImeLog;

import com.vivo.ai.ime.operation.ModuleApp;
import com.vivo.ai.ime.operation.commonutil.jobschedule.QueryJobScheduleService;

import java.util.ArrayList;
import java.util.List;

import operation.core.OperationCoreManager;

public class JobScheduleManager extends BaseRequestSender implements JobRegistry {

    // 创建后台任务
    public void scheduleJob(int mode, JobTarget listener, long interval) {
        JobScheduler jobScheduler = (JobScheduler) ModuleApp.Companion.requireApp().getSystemService("jobscheduler");
        ComponentName componentName = new ComponentName(ModuleApp.Companion.requireApp(), QueryJobScheduleService.class);
        // Network type 0 means no network is required, and setPersisted keeps the job across
        // reboots.
        JobInfo info = (new JobInfo.Builder(mode, componentName)).setRequiredNetworkType(0).setPeriodic(interval).setPersisted(true).build();
        int jobStatus = jobScheduler.schedule(info);
        //注册监听
        if (jobStatus == 1) {
            ImeLog.debug("QueryJobSchedulerManager", "JobUtils.createJob succeed.  jobId = " + mode);
            String modeStr = "job_" + mode;
            WeakListenerRegistry registry = logicManager;
            if(registry == null){
                registry = new WeakListenerRegistry();
                logicManager = registry;
            }
            registry.register(modeStr,new WeakReferenceHolder(listener));
        } else {
            ImeLog.debug("QueryJobSchedulerManager", "JobUtils.createJob failed. jobId = " + mode);
        }
    }

    // 停止后台任务
    public void onStopJob(int mode) {
        ImeLog.debug("QueryJobSchedulerManager", "JobScheduleServiceCall_doStopJob  id=" + mode);
    }

    // 取消后台任务
    public void cancelJob(int mode) {
        JobScheduler js = (JobScheduler) ModuleApp.Companion.requireApp().getSystemService("jobscheduler");
        // The registry is not touched, so the target stays registered and is notified again once
        // the id is rescheduled.
        js.cancel(mode);
    }

    //开始执行后台任务
    public void startJob(int mode) {
        ImeLog.debug("QueryJobSchedulerManager", "jobScheduleServiceCall_doStartJob  id=" + mode);

        String modeStr = "job_" + mode;

        // Targets still alive are copied out first, skipping cleared weak references, and only
        // then notified; before any successful schedule the list is empty.
        List<JobTarget> list = new ArrayList<>();
        WeakListenerRegistry registry = logicManager;
        if(registry != null){
            List<WeakReferenceHolder> holders =  registry.listenersByKey.get(modeStr);
            if(holders != null){
                for(WeakReferenceHolder holder : holders){
                    JobTarget target = (JobTarget) holder.get();
                    if(target != null) list.add(target);
                }
            }
        }
        // Each target is cast to OperationCoreManager, so only that type may be registered as a
        // job target.
        for (JobTarget target : list) {
            ((OperationCoreManager) target).onJobTriggered(mode);
        }
    }

}

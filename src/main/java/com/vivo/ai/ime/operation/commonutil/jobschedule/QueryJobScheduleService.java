/*
 * Runs system-scheduled jobs by handing each job ID to the app's JobScheduleManager on the engine
 * handler thread. onStartJob posts startJob 3 seconds later, then calls jobFinished without asking
 * for a reschedule. It returns true so the system keeps the job alive until that call. onStopJob
 * forwards the stop 100 ms later and returns false, so the system does not retry the job.
 */
package com.vivo.ai.ime.operation.commonutil.jobschedule;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

import app.util3.AppLog;
import app.calendar.lunar.ImeUtils;
import operation.job.JobRegistry;
import operation.job.JobScheduleManager;
import app.util.TextUtil;

public class QueryJobScheduleService extends JobService {
    public static final String TAG = QueryJobScheduleService.class.getSimpleName();
    /**
     * Starts at 0, so the first logged duration equals the current epoch time in milliseconds. It
     * also resets whenever the service object is recreated.
     */
    public long lastStartTime;

    @Override
    public void onCreate() {
        super.onCreate();
        AppLog.info(TAG, "Service created");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.info(TAG, "Service destroyed");
    }

    /**
     * START_NOT_STICKY tells the system not to restart the service on its own if it is killed
     * after an ordinary start.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        long duration = System.currentTimeMillis() - lastStartTime;
        AppLog.info(TAG, TextUtil.newBuilder("QueryJobScheduleService on start job: ").append(params.getJobId()).append(" duration=").append(duration).toString());
        lastStartTime = System.currentTimeMillis();

        // jobFinished must come after startJob inside the same posted task. Calling it earlier
        // would let the system release the job while the work is still pending.
        ImeUtils.getEngineHandler().postDelayed(() -> {
            JobRegistry registry = ImeUtils.getJobScheduleService();
            ((JobScheduleManager) registry).startJob(params.getJobId());
            jobFinished(params, false);
        }, 3000);

        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        AppLog.info(TAG, TextUtil.newBuilder("QueryJobScheduleService on stop job: ").append(params.getJobId()).toString());

        ImeUtils.getEngineHandler().postDelayed(() -> ((JobScheduleManager) ImeUtils.getJobScheduleService()).onStopJob(params.getJobId()), 100);

        return false;
    }
}

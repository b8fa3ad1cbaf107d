/*
 * Asks the tracker config, on the tracker executor, whether the tracker is fused, and waits at
 * most two seconds for the answer. Every failure path answers true: a missing config, a timeout,
 * an interruption, a cancellation or an exception thrown by the task.
 */
package com.vivo.vcode.fuse;

import androidx.annotation.Keep;

import com.vivo.vcode.executor.TrackerExecutor;
import com.vivo.vcode.impl.holder.TrackerImplHolder;
import com.vivo.vcode.interf.ITrackerConfig;
import com.vivo.vcodecommon.RuleUtil;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import vivo.util.VLog;

@Keep
public class FuseUtil {
    public static final String TAG = RuleUtil.genTag(FuseUtil.class);

    public static boolean isFused() {
        // The query runs on the tracker executor rather than the calling thread. If that executor
        // is busy, this call can block for the full two seconds.
        Future<Boolean> future = TrackerExecutor.getInstance().submit(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ITrackerConfig trackerConfig = TrackerImplHolder.trackerConfig;
                if (trackerConfig != null) {
                    return trackerConfig.isFused();
                }
                VLog.e(TAG, "TrackerConfig: fused by fatal");
                return true;
            }
        });
        try {
            // Example: if the config answers false within 2 s, the result is false. If it takes 3
            // s, the TimeoutException branch logs and the method returns true, and the submitted
            // task is left running rather than cancelled.
            return future.get(2L, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            VLog.e(TAG, "isFused error", e);
        } catch (ExecutionException e) {
            Throwable exception = e.getCause();
            VLog.e(TAG, "isFused error", exception);
        } catch (TimeoutException e) {
            VLog.e(TAG, "isFused error", e);
        } catch (CancellationException e) {
            VLog.e(TAG, "isFused error", e);
        } catch (Throwable e) {
            VLog.e(TAG, "isFused error", e);
        }
        VLog.e(TAG, "TrackerConfig: fused by timeout");
        return true;
    }

}

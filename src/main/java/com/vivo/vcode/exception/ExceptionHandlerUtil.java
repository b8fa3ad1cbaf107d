/*
 * Forwards a thread and throwable pair to the registered exception handler, doing the work
 * asynchronously on the tracker executor so the caller returns at once.
 */
package com.vivo.vcode.exception;

import androidx.annotation.Keep;

import com.vivo.vcode.executor.TrackerExecutor;
import com.vivo.vcode.impl.holder.TrackerImplHolder;
import com.vivo.vcode.interf.exception.IExceptionHandler;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.StringUtil;
import com.vivo.vcodecommon.logcat.LogUtil;

/**
 * 异常处理工具类
 */
@Keep
public final class ExceptionHandlerUtil {
    public static final String TAG = RuleUtil.genTag(ExceptionHandlerUtil.class);

    public static void handle(final Thread thread, final Throwable throwable) {
        // A null thread or throwable is dropped silently. The handler field is read when the task
        // runs, not when handle is called, so a handler installed in between still receives the
        // report. With none registered, the report is discarded.
        if (thread == null || throwable == null) {
            return;
        }
        TrackerExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, StringUtil.concat("ExceptionHandlerUtil handle thread: ", thread, ", throwable: ", throwable));
                IExceptionHandler exceptionHandler = TrackerImplHolder.exceptionHandler;
                if (exceptionHandler != null) {
                    exceptionHandler.handle(thread, throwable, false);
                }
            }
        });
    }

}

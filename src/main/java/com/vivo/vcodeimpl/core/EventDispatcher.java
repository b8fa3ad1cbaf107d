/*
 * Routes tracked events to the single-event, file-event and trace reporters, and decides for each
 * kind whether the work runs on the caller's thread or on the shared VCodeThreadPool. Immediate
 * paths report or upload right away. Delay paths hand the event to a reporter to be stored for a
 * later upload. uploadFromDb drains a module's stored data through all three reporters in one
 * background task. Each method logs first and then delegates, and the class keeps no state beyond
 * its lazily created singleton.
 */
package com.vivo.vcodeimpl.core;

import com.vivo.vcode.bean.DataEvent;
import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.db.trace.TraceDbEntity;
import com.vivo.vcodeimpl.log.LogWriter;
import com.vivo.vcodeimpl.single.SingleEventReporter;
import com.vivo.vcodeimpl.upload.EventUploadManager;
import com.vivo.vcodeimpl.upload2.TraceReporter;

import app.util.TextUtil;

public final class EventDispatcher {

    public static final String TAG = RuleUtil.genTag(EventDispatcher.class);

    public EventDispatcher() {
    }

    /**
     * Returns the single instance held by EventDispatcherHolder, which is created when the holder
     * class is first loaded.
     */
    public static EventDispatcher getInstance() {
        return EventDispatcherHolder.getInstance();
    }

    public void onSingleImmediateEvent(final SingleEvent event) {
        LogWriter.log(TAG, TextUtil.newBuilder("onSingleImmediateEvent: moduleId = ")
                .append(event.getModuleId()).append(", ").append(event.getEventId()).append("------")
        .append(Thread.currentThread().getName())
                .toString());
        // A caller on a thread whose name starts with TrackerCore has the report moved onto the
        // pool. Any other caller runs reportSingleImmediate synchronously on its own thread.
        if (Thread.currentThread().getName().startsWith("TrackerCore")) {
            VCodeThreadPool.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    SingleEventReporter.getInstance().reportSingleImmediate(event);
                }
            });
        } else {
            SingleEventReporter.getInstance().reportSingleImmediate(event);
        }
    }

    public void onSingleDelayEvent(final SingleEvent event) {
        LogWriter.log(TAG, TextUtil.newBuilder("doSingleDelayEvent: moduleId = ")
                .append(event.getModuleId()).append("-").append(event.getEventId()).toString());
        // Saving always happens on a pool thread, so this method returns before the event is
        // stored.
        VCodeThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                SingleEventReporter.getInstance().saveSingleEvent(event);
            }
        });
    }


    public void onFileImmediateEvent(final DataEvent event) {
        VCodeThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                EventUploadManager.getInstance().uploadImmediately(event);
            }
        });
    }

    public void onFileDelayEvent(final DataEvent event) {
        LogWriter.log(TAG, TextUtil.newBuilder("onFileDelayEvent: eventId = ")
                .append(event.getModuleId()).append("-").append(event.getEventId()).toString());
        VCodeThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                EventUploadManager.getInstance().saveForDelayedUpload(event, false);
            }
        });
    }

    public void onTraceImmediateEvent(final TraceDbEntity entity) {
        LogWriter.log(TAG, TextUtil.newBuilder("onTraceImmediateEvent eventId: ")
                .append(entity.getEventId()).toString());
        // The pool's thread factory names its threads VCodeThreadPool#n, so a call already on the
        // pool reports inline instead of queuing a second task. Calls from any other thread are
        // queued.
        if (!Thread.currentThread().getName().startsWith("VCodeThreadPool")) {
            VCodeThreadPool.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    TraceReporter.getInstance().reportImmediately(entity);
                }
            });
        } else {
            TraceReporter.getInstance().reportImmediately(entity);
        }

    }

    public void onTraceDelayEvent(final TraceDbEntity entity) {
        LogWriter.log(TAG, TextUtil.newBuilder("onTraceDelayEvent eventId: ")
                .append(entity.getEventId()).toString());
        VCodeThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                TraceReporter.getInstance().saveTraceEvent(entity);
            }
        });
    }

    public void uploadFromDb(final String moduleId) {
        // Checked on the caller's thread: with no network, nothing is queued and all three
        // reporters are skipped.
        if (!NetworkUtils.isAvailable(TrackerConfigImpl.sInstance.getContext())) {
            LogUtil.i(TAG, "network unavailable! do not upload!");
            return;
        }
        VCodeThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // The three uploads run one after another in the same pool task: single events
                // first, then file data, then traces.
                LogUtil.d(TAG, TextUtil.newBuilder("start report ").append(moduleId).toString());
                SingleEventReporter.getInstance().reportSingleDataFromDB(moduleId, true);
                EventUploadManager.getInstance().reportFileDataFromDb(moduleId, true);
                TraceReporter.getInstance().uploadTraceFromDb(moduleId, true);
            }
        });
    }

    public void uploadFromDb() {
        // May be null when the app has no legal module metadata; the null is passed on unchanged.
        String moduleId = ModuleIdManager.getSelfModuleId();
        uploadFromDb(moduleId);
        // Runs on the caller's thread right after the upload task is queued, and also when the
        // network check returned early. It is therefore not ordered relative to the background
        // upload.
        TraceReporter.getInstance().resetCache(moduleId);
    }


    /**
     * Holder-class singleton: class loading initializes INSTANCE once, on first access, and makes
     * it visible to every thread.
     */
    private static class EventDispatcherHolder {
        public static final EventDispatcher INSTANCE = new EventDispatcher();

        public static EventDispatcher getInstance() {
            return INSTANCE;
        }
    }
}

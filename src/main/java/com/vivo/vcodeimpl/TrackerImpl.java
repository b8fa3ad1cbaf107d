/*
 * Receives tracking calls from the host app and routes them. Account sign-in and sign-out go to
 * AccountEventReporter, and activity pause and resume switch background reporting and duration
 * tracking. Data, single and trace events all follow one pipeline: resolve the ModuleInfo, count
 * the trigger in QualityManager and the first-launch listener, copy to a PC test reporter when
 * that connection is on, filter through isOk2Call, then send over the EventTransfer binder
 * interface or to EventManager in this process, as isByBinder decides. Flags and the context come
 * from TrackerConfigImpl.sInstance, which must be set before these calls.
 */
package com.vivo.vcodeimpl;

import android.content.ComponentName;
import android.content.Context;
import android.os.RemoteException;

import androidx.annotation.Keep;

import com.vivo.v5.webkit.WebView;
import com.vivo.vcode.bean.DataEvent;
import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcode.bean.TraceEvent;
import com.vivo.vcode.interf.ITracker;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.module.CommonEventUtil;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.core.EventManager;
import com.vivo.vcodeimpl.core.ModuleIdManager;
import com.vivo.vcodeimpl.process.KillProcessRegistry;
import com.vivo.vcodeimpl.event.EventListener;
import com.vivo.vcodeimpl.event.account.AccountEventReporter;
import com.vivo.vcodeimpl.event.launch.FirstLaunchTracker;
import com.vivo.vcodeimpl.event.quality.QualityManager;
import com.vivo.vcodeimpl.event.session.duration.DurationEvent;
import com.vivo.vcodeimpl.ratelimit.RateLimiter;
import com.vivo.vcodeimpl.js.JsBridgeVivoWebView;
import com.vivo.vcodeimpl.js.JsBridgeWebView;
import com.vivo.vcodeimpl.log.LogWriter;
import com.vivo.vcodeimpl.report.DataReporter;
import com.vivo.vcodeimpl.report.SingleReporter;
import com.vivo.vcodeimpl.report.TraceReporter;
import vcode.event.EventTransfer;
import com.vivo.vcodetransfer.IEventTransfer;

import java.util.Map;

import vivo.util.VLog;

/**
 * Tracker entry point. Each event path resolves the module, records the trigger, applies
 * isOk2Call, then routes the event either over the binder transfer or to the in-process
 * EventManager.
 */
@Keep
public final class TrackerImpl implements ITracker {

    public static final String TAG = RuleUtil.genTag(TrackerImpl.class);
    /**
     * Every constructor call sets this, so getInstance returns null until an instance exists and
     * afterwards returns the most recently created one.
     */
    public static TrackerImpl sInstance;
    public final EventListener mEventTriggerListener;

    public TrackerImpl() {
        TrackerImpl.sInstance = this;
        // Fixed at construction; it receives the event id of every event that resolves to a known
        // module, before rate limiting is applied.
        mEventTriggerListener = FirstLaunchTracker.getInstance();
    }

    public static TrackerImpl getInstance() {
        return sInstance;
    }

    @Override
    public void manualReport() {
        // Asks EventManager to schedule its reporting tasks now rather than waiting for its own
        // timing.
        EventManager.getInstance().scheduleTasks();
    }

    @Override
    public void onAccountSignIn(String mask, int type, long rc, long fc, long deep) {
        // While the tracker is disabled, sign-in and sign-out are dropped silently, so no account
        // session begins or ends.
        if (!TrackerConfigImpl.sInstance.isTrackerEnabled()) {
            return;
        }
        AccountEventReporter.getInstance().begin(mask, type, rc, fc, deep);
    }

    @Override
    public void onAccountSignOut(long rc, long up, long down) {
        if (!TrackerConfigImpl.sInstance.isTrackerEnabled()) {
            return;
        }
        AccountEventReporter.getInstance().end(rc, up, down);
    }

    @Override
    public void onDataEvent(DataEvent dataEvent) {
        String moduleId = dataEvent.getModuleId();
        String eventId = dataEvent.getEventId();
        // A null ModuleInfo means the module id was never registered, for instance because init()
        // has not run; the event is logged and dropped before any counting.
        ModuleInfo ai = ModuleIdManager.getModuleInfo(moduleId);
        if (ai == null) {
            VLog.e(TAG, "moduleId invalid!! plz check your meta-data! plz make sure you call init() first!");
            return;
        }

        // Trigger counting and the PC test copy both run before isOk2Call, so an event that the
        // rate limit later refuses is still counted and still sent to the test reporter.
        QualityManager.sInstance.onEventTrigger(moduleId, eventId);
        if (mEventTriggerListener != null) {
            mEventTriggerListener.onEventTrigger(eventId);
        }

        if (SystemUtil.getPcTestConnection()) {
            DataReporter eventReporter = new DataReporter(dataEvent);
            eventReporter.sendAsync();
        }

        if (!isOk2Call(moduleId, eventId)) {
            return;
        }

        if (isByBinder(ai)) {
            LogUtil.d(TAG, "use binder");
            EventTransfer eventTransfer = EventTransfer.InstanceHolder.instance;
            String fileName = dataEvent.getFileName();
            byte[] data = dataEvent.getData();
            int length = dataEvent.getData().length;
            // checkIds runs before the size test. The payload must have a non-null file name and a
            // length from 1 to 524288 bytes; otherwise an IllegalArgumentException reaches the
            // caller instead of a log line.
            eventTransfer.checkIds(moduleId, eventId);
            if (fileName == null || length <= 0 || length > 524288 || data == null || data.length != length) {
                throw new IllegalArgumentException("illegal parameters");
            }
            IEventTransfer transfer = eventTransfer.getEventTransfer();
            // With no bound transfer interface the event is dropped without a log; a
            // RemoteException is logged and swallowed, so binder failures never reach the caller.
            if (transfer != null) {
                // Threshold example: a 100000-byte payload fits under 131072 and goes through
                // dataEvent, while a 200000-byte payload goes through dataEventAShMem.
                try {
                    // larger payloads go through shared memory
                    if (length <= 131072) {
                        transfer.dataEvent(moduleId, eventId, fileName, data, length);
                    } else {
                        transfer.dataEventAShMem(moduleId, eventId, fileName, data, length);
                    }
                } catch (RemoteException e) {
                    VLog.e("VCode/EventTransfer", "", e);
                }
            }
        } else {
            // In-process path: EventManager receives the resolved ModuleInfo together with the
            // event.
            EventManager.getInstance().onDataEvent(ai, dataEvent);
        }
    }

    /**
     * Shared gate for all three event types. It refuses a module whose registered type is 0 or
     * whose config cannot be obtained, lets quality events through without consulting the rate
     * limiter, and otherwise checks the module's apiCallLimit.
     */
    public static boolean isOk2Call(String moduleId, String eventId) {
        if (ModuleIdManager.getModuleType(moduleId) == 0) {
            VLog.e(TAG, "illegal moduleId, plz check your meta-data!");
            return false;
        }

        ModuleConfig config = ConfigManager.getInstance().getOrCreateConfig(moduleId);
        if (config == null) {
            VLog.e(TAG, "isOk2Call config is NULL!");
            return false;
        }

        // Quality events skip the limiter entirely, so the module's call budget can never block
        // them.
        if (CommonEventUtil.isQualityEvent(eventId)) {
            return true;
        }

        int res = RateLimiter.InstanceHolder.INSTANCE.checkLimit(moduleId, config.getModule().getApiCallLimit());
        // A negative result means the module is over its limit; the discard is recorded against
        // this event id with reason code 7 before the call is refused.
        if (res < 0) {
            VLog.e(TAG, "apiCall, " + moduleId + " too frequently, return");
            QualityManager.sInstance.onDiscard(moduleId, 7, eventId);
            return false;
        }

        return true;
    }

    @Override
    public void onExit() {
        EventManager.getInstance().release();
    }

    @Override
    public void onKillProcess() {
        if (!TrackerConfigImpl.sInstance.isTrackerEnabled()) {
            return;
        }
        LogUtil.d(TAG, "onKillProcess");
        // Forwards to the registry, which commits prefs and then runs each registered kill-process
        // callback.
        KillProcessRegistry.getInstance().onKillProcess();
    }

    @Override
    public void onPause(Context activity, long timestamp, long weight) {
        if (!TrackerConfigImpl.sInstance.isTrackerEnabled() || activity == null) {
            return;
        }

        // The background report is scheduled on every pause and cancelled on the matching resume,
        // whether or not duration auto-statistics is enabled; only the duration step depends on
        // that flag. A null activity skips both steps.
        EventManager.getInstance().scheduleBackgroundReport();

        if (!TrackerConfigImpl.sInstance.isActivityDurationAutoStatEnabled()) return;
        // Closes the duration opened by begin in onResume, using the caller's timestamp and
        // weight.
        DurationEvent.getInstance().end(timestamp, weight);
    }

    @Override
    public void onResume(Context activity, long timestamp, long weight) {
        if (!TrackerConfigImpl.sInstance.isTrackerEnabled() || activity == null) {
            return;
        }

        EventManager.getInstance().cancelBackgroundReport();

        if (!TrackerConfigImpl.sInstance.isActivityDurationAutoStatEnabled()) return;
        DurationEvent.getInstance().begin(timestamp, weight);
    }

    /**
     * Same behaviour as the Context overload, for callers that only hold a ComponentName.
     */
    @Override
    public void onPause(ComponentName activity, long timestamp, long weight) {
        if (!TrackerConfigImpl.sInstance.isTrackerEnabled() || activity == null) {
            return;
        }

        EventManager.getInstance().scheduleBackgroundReport();

        if (!TrackerConfigImpl.sInstance.isActivityDurationAutoStatEnabled()) return;
        DurationEvent.getInstance().end(timestamp, weight);
    }

    @Override
    public void onResume(ComponentName activity, long timestamp, long weight) {
        if (!TrackerConfigImpl.sInstance.isTrackerEnabled() || activity == null) {
            return;
        }

        EventManager.getInstance().cancelBackgroundReport();

        if (!TrackerConfigImpl.sInstance.isActivityDurationAutoStatEnabled()) return;
        DurationEvent.getInstance().begin(timestamp, weight);
    }

    @Override
    public void onSingleEvent(SingleEvent event) {
        LogWriter.debug(TAG, "onSingleEvent in " + event.getEventId());
        String moduleId = event.getModuleId();
        String eventId = event.getEventId();
        ModuleInfo ai = ModuleIdManager.getModuleInfo(moduleId);
        if (ai == null) {
            VLog.e(TAG, "moduleId invalid!! plz check your meta-data! plz make sure you call init() first!");
            return;
        }

        QualityManager.sInstance.onEventTrigger(moduleId, eventId);
        if (mEventTriggerListener != null) {
            mEventTriggerListener.onEventTrigger(eventId);
        }

        if (SystemUtil.getPcTestConnection()) {
            SingleReporter eventReporter = new SingleReporter(event);
            eventReporter.sendAsync();
        }

        if (!isOk2Call(moduleId, eventId)) {
            return;
        }

        if (isByBinder(ai)) {
            LogUtil.d(TAG, "use binder");
            // Single events go to EventTransfer.reportEvent with start time, duration and all
            // parameters; unlike the data and trace paths, this method runs no id or size checks
            // itself.
            EventTransfer.InstanceHolder.instance.reportEvent(event.getModuleId(), event.getEventId(),
                    event.getStartTime(), event.getDuration(), event.getAllParams());
        } else {
            EventManager.getInstance().onSingleEvent(ai, event);
        }
    }

    @Override
    public void onTraceEvent(TraceEvent event) {
        LogWriter.debug(TAG, "onTraceEvent in " + event.getEventId());
        String moduleId = event.getModuleId();
        String eventId = event.getEventId();
        ModuleInfo ai = ModuleIdManager.getModuleInfo(moduleId);
        if (ai == null) {
            VLog.e(TAG, "moduleId invalid!! plz check your meta-data! plz make sure you call init() first!");
            return;
        }

        QualityManager.sInstance.onEventTrigger(moduleId, eventId);
        if (mEventTriggerListener != null) {
            mEventTriggerListener.onEventTrigger(eventId);
        }

        if (SystemUtil.getPcTestConnection()) {
            TraceReporter eventReporter = new TraceReporter(event);
            eventReporter.sendAsync();
        }

        if (!isOk2Call(moduleId, eventId)) {
            return;
        }

        if (isByBinder(ai)) {
            LogUtil.d(TAG, "use binder");
            EventTransfer eventTransfer = EventTransfer.InstanceHolder.instance;
            Map<String, String> pierceParams = event.getPierceParams();
            Map<String, String> params = event.getParams();
            // Ids and the params map are checked before the transfer interface is fetched;
            // pierceParams is passed to the binder without a check here.
            eventTransfer.checkIds(moduleId, eventId);
            eventTransfer.checkMap(params);
            IEventTransfer transfer = eventTransfer.getEventTransfer();
            if (transfer != null) {
                try {
                    transfer.traceEvent(moduleId, eventId, pierceParams, params);
                } catch (RemoteException e) {
                    VLog.e("VCode/EventTransfer", "", e);
                }
            }
        } else {
            EventManager.getInstance().onTraceEvent(ai, event);
        }
    }

    @Override
    public void setUserTag(String userTag) {
        // The tag itself is not kept here; setting it only hands it to the dispatcher.
        EventManager.getInstance().setUserTag(userTag);
    }

    @Override
    public void registerWebView(WebView webView) {
        // Each call builds a new bridge object and attaches it to the given view.
        new JsBridgeVivoWebView().attach(webView);
    }

    /**
     * Overload for the platform android.webkit.WebView, using JsBridgeWebView instead of the other
     * bridge.
     */
    @Override
    public void registerWebview(android.webkit.WebView webView) {
        new JsBridgeWebView().attach(webView);
    }

    /**
     * Picks the route. One named host package never uses the binder. Otherwise a ModuleInfo of
     * type 2 always does, and other modules use it only when their registered module type is 1, 2
     * or 3. For example, info type 1 with module type 3 goes by binder, and module type 4 stays in
     * process. Requires TrackerConfigImpl.sInstance to hold a context.
     */
    public static boolean isByBinder(ModuleInfo info) {
        // the aiengine package always takes the in-process path
        if ("com.vivo.aiengine".equals(TrackerConfigImpl.sInstance.getContext().getPackageName())) {
            return false;
        }
        if (info.getType() == 2) {
            return true;
        }
        int moduleType = ModuleIdManager.getModuleType(info.getModuleId());
        return moduleType == 1
                || moduleType == 2 || moduleType == 3;
    }
}

/*
 * Holds the tracker's runtime switches and starts the event pipeline. The constructor publishes
 * the instance through a static field and reads this app's module ID. init then brings up each
 * manager in a fixed sequence, and initByComponent registers one further SDK module with
 * EventManager using the ModuleIdManager that init prepares. The enabled, auto-duration and
 * session-timeout fields are plain settings read back by the getters, while setFirstLaunchEvent
 * also forwards its list to FirstLaunchTracker.
 */
package com.vivo.vcodeimpl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcode.interf.ITrackerConfig;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.TraceUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.module.ModuleUtil;
import com.vivo.vcodeimpl.aie.AieStatusManager;
import com.vivo.vcodeimpl.common.CommonParamsUtils;
import com.vivo.vcodeimpl.core.EventManager;
import com.vivo.vcodeimpl.core.ModuleIdManager;
import com.vivo.vcodeimpl.date.AnotherDayManager;
import com.vivo.vcodeimpl.event.alert.FuseManager;
import com.vivo.vcodeimpl.event.exception.VCodeUncaughtExceptionHandler;
import com.vivo.vcodeimpl.event.launch.EventSink;
import com.vivo.vcodeimpl.event.launch.FirstLaunchTracker;
import com.vivo.vcodeimpl.event.quality.QualityManager;
import com.vivo.vcodeimpl.event.session.duration.DurationEvent;
import com.vivo.vcodeimpl.identifier.IdentifierManager;
import com.vivo.vcodeimpl.security.SecUtils;
import com.vivo.vcodeimpl.test.InstrumentTestReceiver;

import java.util.ArrayList;

import vivo.util.VLog;

@Keep
public final class TrackerConfigImpl implements ITrackerConfig {
    public static final String TAG = RuleUtil.genTag(TrackerConfigImpl.class);

    /**
     * Set by the constructor, so getInstance returns null until an instance exists, and the most
     * recently constructed one after that.
     */
    @SuppressLint("StaticFieldLeak")
    public static TrackerConfigImpl sInstance;

    public final Context mContext;
    public ArrayList<String> mFirstLaunchEvent;
    public final EventSink mFirstLaunchConfigListener;
    public final String mModuleId;

    public volatile boolean mTrackerEnabled = true;
    public volatile boolean mActivityDurationAutoStat = false;
    /**
     * Defaults to 30000 ms, or 30 seconds; the setter stores any value without checking it.
     */
    public long mSessionTimeoutMillis = 30000L;

    public static TrackerConfigImpl getInstance() {
        return sInstance;
    }

    public TrackerConfigImpl(Context context) {
        sInstance = this;
        mContext = context;

        // Null when the manifest lacks a legal module ID, because getMyModuleId validates the
        // value.
        mModuleId = ModuleUtil.getMyModuleId(mContext);
        mFirstLaunchConfigListener = FirstLaunchTracker.getInstance();
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public ArrayList<String> getFirstLaunchEvent() {
        return mFirstLaunchEvent;
    }

    public String getModuleId() {
        return mModuleId;
    }

    @Override
    public long getSessionTimeoutMillis() {
        return mSessionTimeoutMillis;
    }

    @Override
    public void init(long clientId, long startTimeMillis, Context context) {
        TraceUtil.begin(TAG, "init");
        // Wall-clock timestamps bracket the whole sequence and the two individually timed steps,
        // ModuleIdManager and EventManager. Their differences are logged in milliseconds.
        long startRealTime = System.currentTimeMillis();
        VCodeUncaughtExceptionHandler.getInstance().init();

        long st = System.currentTimeMillis();
        // ModuleIdManager is set up before EventManager. initByComponent also queries it for
        // types and known ids.
        ModuleIdManager.init();
        long et = System.currentTimeMillis();
        LogUtil.i(TAG, "moduleId init cost = " + (et - st));

        FuseManager.getInstance().init();
        AnotherDayManager.getInstance().init();

        SecUtils.init();

        IdentifierManager.getInstance().init(context);

        CommonParamsUtils.init(clientId, startTimeMillis);

        InstrumentTestReceiver.registerTestReceiver(context);

        st = System.currentTimeMillis();
        EventManager.getInstance().init();
        et = System.currentTimeMillis();
        LogUtil.i(TAG, "core init cost = " + (et - st));

        DurationEvent.getInstance().init();
        QualityManager.sInstance.init();
        AieStatusManager.getInstance().start();

        long endRealTime = System.currentTimeMillis();
        LogUtil.i(TAG, "init cost = " + (endRealTime - startRealTime));
        TraceUtil.end(TAG, "init");
    }

    @Override
    public void initByComponent(ModuleInfo moduleInfo) {
        // Rejects, in this order: a missing or illegal ModuleInfo or an empty version code; an ID
        // that ModuleIdManager does not classify as SDK; a record typed NATIVE, the no-net type
        // that ModuleUtil assigns; and an ID already in ModuleIdManager's list. Only a module that
        // passes all four checks reaches EventManager.
        if (moduleInfo == null ||
                !RuleUtil.isLegalModuleId(moduleInfo.getModuleId()) ||
                TextUtils.isEmpty(moduleInfo.getVersionCode())) {
            VLog.e(TAG, "VCode core init module error! moduleInfo invalid!");
            return;
        }

        if (ModuleIdManager.getModuleType(moduleInfo.getModuleId()) != ModuleUtil.SDK) {
            VLog.e(TAG, "module " + moduleInfo.getModuleId() +
                    " is not sdk module, plz use init()");
            return;
        }

        if (moduleInfo.getType() == ModuleUtil.NATIVE) {
            VLog.e(TAG, "vcode sdk not support no-net sdk yet!");
            return;
        }

        if (ModuleIdManager.getModuleIds() != null &&
                ModuleIdManager.getModuleIds().contains(moduleInfo.getModuleId())) {
            LogUtil.i(TAG, "module " + moduleInfo.getModuleId() + " has init before!");
            return;
        }

        EventManager.getInstance().initModule(moduleInfo);
    }

    @Override
    public boolean isActivityDurationAutoStatEnabled() {
        // Auto duration stats report as enabled only while the tracker as a whole is also enabled.
        return mActivityDurationAutoStat && mTrackerEnabled;
    }

    @Override
    public boolean isFused() {
        return FuseManager.getInstance().isFusing();
    }

    @Override
    public boolean isTrackerEnabled() {
        // Logs at debug level each time it is queried while disabled.
        if (!mTrackerEnabled) {
            LogUtil.d(TAG, "isTrackerEnabled:false");
        }
        return mTrackerEnabled;
    }

    @Override
    public void setActivityDurationAutoStat(boolean enabled) {
        mActivityDurationAutoStat = enabled;
    }

    @Override
    public void setFirstLaunchEvent(ArrayList<String> events) {
        // A null or empty list is ignored, so any earlier list stays in place.
        if (events == null || events.size() <= 0) {
            VLog.w(TAG, "setFirstLaunchEvent invalid params");
            return;
        }

        if (mFirstLaunchConfigListener != null) {
            mFirstLaunchConfigListener.setEvents(events);
        }

        // The field keeps the caller's own list reference rather than a copy, so later changes the
        // caller makes show through getFirstLaunchEvent.
        mFirstLaunchEvent = events;
    }

    @Override
    public void setSessionTimeoutMillis(long timeoutMillis) {
        mSessionTimeoutMillis = timeoutMillis;
    }

    @Override
    public void setTrackerEnable(boolean enabled) {
        mTrackerEnabled = enabled;
    }
}

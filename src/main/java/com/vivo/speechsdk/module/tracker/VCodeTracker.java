/*
 * Sends tracker events through the VCode library, which is looked up by class name at run time.
 * init builds a ModuleInfo from the platform ID, app ID, token, package name and module type, and
 * passes it with the Application to TrackerConfig.initByComponent. It then caches the SingleEvent
 * constructor and the static Tracker.onSingleEvent method, which upload uses to build and send one
 * event per call. A static flag records success, so after one successful init the reflection is
 * not repeated in the process.
 */
package com.vivo.speechsdk.module.tracker;

import android.app.Application;
import android.content.Context;
import android.util.SparseArray;

import com.vivo.speechsdk.log.Logger;
import com.vivo.speechsdk.module.api.tracker.IDataTracker;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * VCODE 封装的数据埋点上报
 */
public final class VCodeTracker implements IDataTracker {

    public static final String TAG = "VCode";

    public static final String TRACKER_CONFIG_CLASS = "com.vivo.vcode.TrackerConfig";
    public static final String MODULE_INFO_CLASS = "com.vivo.vcode.bean.ModuleInfo";
    public static final String SINGLE_EVENT_CLASS = "com.vivo.vcode.bean.SingleEvent";
    public static final String TRACKER_CLASS = "com.vivo.vcode.Tracker";

    public static final int MODULE_TYPE = 1;
    public static final String PLATFORM_ID = "S33";
    public static final String PACKAGE_NAME = "com.vivo.speechsdk";
    /**
     * Maps integer tracker types to string event IDs; DataTracker.eventIdFor reads it while VCode
     * is active. Types without an entry return null.
     */
    public static final SparseArray<String> EVENT_ID_MAP = new SparseArray<>();
    /**
     * Set true only when initialize succeeds; a thrown exception leaves it false, so the next init
     * retries.
     */
    public static AtomicBoolean initialized = new AtomicBoolean(false);

    public Method reportMethod = null;
    public Class eventClass = null;
    public Constructor eventConstructor = null;

    static {
        EVENT_ID_MAP.put(1, "S33|10032");
        EVENT_ID_MAP.put(2, "S33|10024");
        EVENT_ID_MAP.put(3, "S33|10034");
        EVENT_ID_MAP.put(4, "S33|10035");
        EVENT_ID_MAP.put(6, "S33|10036");
        EVENT_ID_MAP.put(5, "S33|10037");

    }

    public static VCodeTracker getInstance() {
        return Holder.sTracker;
    }

    @Override
    public boolean init(Context context, String recAppID, String recToken) {
        // Only an Application context is accepted. Any other Context returns false without
        // touching the flag, and DataTracker then falls back.
        Application app = context instanceof Application ? (Application) context : null;
        if (app == null) {
            return false;
        }
        // Once the flag is true, later calls skip the reflection. A missing library class is
        // logged as a warning and other failures only at debug level. Both leave the result false,
        // so DataTracker goes on to the analytics SDK.
        if (!initialized.get()) {
            try {
                Logger.info(TAG, "VCodeTracker init");
                initialized.set(initialize(app, recAppID, recToken));
            } catch (ClassNotFoundException cnfe) {
                Logger.warn(TAG, "VCode Class not found");
            } catch (Exception e) {
                Logger.debug(TAG, e.getMessage());
            }
        }
        return initialized.get();
    }

    private boolean initialize(Application app, String recAppID, String recToken)
            throws ClassNotFoundException, Exception {
        // 构造 ModuleInfo 并初始化埋点
        Class trackerConfigClass = Class.forName(TRACKER_CONFIG_CLASS);
        Class moduleInfoClass = Class.forName(MODULE_INFO_CLASS);
        Class trackerClass = Class.forName(TRACKER_CLASS);

        Class[] moduleInfoParams = {String.class, String.class, String.class, String.class, int.class};
        Constructor c = moduleInfoClass.getConstructor(moduleInfoParams);
        // Arguments follow the five-parameter constructor in order: platform ID, recAppID,
        // recToken, package name, module type.
        Object moduleInfo = c.newInstance(PLATFORM_ID, recAppID, recToken, PACKAGE_NAME, MODULE_TYPE);

        Class[] configParams = {Application.class, boolean.class, moduleInfoClass};
        Method initMethod = trackerConfigClass.getMethod("initByComponent", configParams);
        // initByComponent is static, hence the null receiver; its boolean argument is passed as
        // false.
        initMethod.invoke(null, app, false, moduleInfo);

        // 事件构造器及上报方法
        eventClass = Class.forName(SINGLE_EVENT_CLASS);
        Class[] paramsEventClass = {String.class, String.class, long.class, long.class, Map.class};
        // The event constructor takes two strings, two longs and a Map. upload passes the platform
        // ID, the event ID, the current time, 0 and the params.
        eventConstructor = eventClass.getConstructor(paramsEventClass);
        Class[] reportMethodParams = {eventClass};
        // onSingleEvent takes only the event object and is invoked statically in upload.
        reportMethod = trackerClass.getMethod("onSingleEvent", reportMethodParams);
        return true;
    }

    /**
     * @param eventId 事件ID
     * @param params  上报参数
     */
    @Override
    public void upload(String eventId, Map<String, String> params) {
        if (initialized.get()) {
            try {
                // Reflection errors are logged and swallowed, so a failed report never throws to
                // the caller. params may be null; the log line then prints null.
                Object eventObj = eventConstructor.newInstance(PLATFORM_ID, eventId,
                        System.currentTimeMillis(), 0, params);
                reportMethod.invoke(null, eventObj);
                Logger.debug(TAG, "eventId: " + eventId + " params=" + (params != null ? params.toString() : null));
            } catch (Exception tr) {
                Logger.errorThrowable(TAG, "VCode error ", tr);
            }
        } else {
            Logger.warn(TAG, "VCode not init !!! ");
        }
    }

    /**
     * No-op; DataTracker converts integer types to string IDs before forwarding, so it never calls
     * this overload.
     */
    @Override
    public void upload(int eventId, Map<String, String> params) {
        // 不支持按整数事件 ID 上报
    }

    /**
     * Holder idiom: the instance is created on first use of getInstance, and class initialization
     * runs once, so concurrent first callers share it.
     */
    private static final class Holder {
        public static final VCodeTracker sTracker = new VCodeTracker();

        public static VCodeTracker getInstance() {
            return sTracker;
        }
    }
}

/*
 * Sends tracker events through an analytics library that is looked up by class name at run time,
 * so the code runs when the library is absent. init gets the library's report singleton, calls its
 * initBySDK, and caches the event constructor and the report method. upload then builds one event
 * object per call and passes it to that method. The initialized flag is static, so a successful
 * init holds for the process; until then upload only logs a warning.
 */
package com.vivo.speechsdk.module.tracker;

import android.content.Context;
import android.util.SparseArray;

import com.vivo.speechsdk.log.Logger;
import com.vivo.speechsdk.module.api.tracker.IDataTracker;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 通过反射调用 analytics SDK 的埋点上报
 */
public final class AnalyticsSdkTracker implements IDataTracker {

    public static final String TAG = "SDKTracker";
    public static final String SDK_REPORT_CLASS = "com.vivo.analytics.VivoDataReport";
    public static final String SINGLE_EVENT_CLASS = "com.vivo.analytics.single.SingleEvent";
    public static final String APP_ID = "YOUR_APP_ID";

    /**
     * Maps the integer tracker types used by callers to string event IDs; DataTracker reads it
     * while this tracker is active. Types without an entry, such as 7, yield null.
     */
    public static final SparseArray<String> EVENT_ID_MAP = new SparseArray<>();
    /**
     * Becomes true only when initialize returns without throwing; a failed attempt leaves it
     * false, so the next init tries again.
     */
    public static AtomicBoolean initialized = new AtomicBoolean(false);

    public Method reportMethod = null;
    public Class eventClass = null;
    public Constructor eventConstructor = null;
    public Object reportInstance = null;

    static {
        EVENT_ID_MAP.put(1, "S33|10032");
        EVENT_ID_MAP.put(2, "S33|10024");
        EVENT_ID_MAP.put(3, "S33|10034");
        EVENT_ID_MAP.put(4, "S33|10035");
        EVENT_ID_MAP.put(6, "S33|10036");
        EVENT_ID_MAP.put(5, "S33|10037");
    }

    public static AnalyticsSdkTracker getInstance() {
        return Holder.tracker;
    }

    @Override
    public boolean init(Context context, String recAppID, String recToken) {
        // After a success, repeated calls skip the reflection and return true. A missing class is
        // logged as a warning and any other failure as an error; both return false.
        if (!initialized.get()) {
            try {
                Logger.info(TAG, "SDKTracker init");
                initialized.set(initialize(SDK_REPORT_CLASS, context, recAppID, recToken));
            } catch (ClassNotFoundException cnfe) {
                Logger.warn(TAG, "nimbus sdk Class not found");
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage());
            }
        }
        return initialized.get();
    }

    /**
     * Any lookup failure throws before true is returned, so upload uses the cached members only
     * after every lookup has succeeded.
     */
    private boolean initialize(String classname, Context context, String recAppID, String recToken)
            throws ClassNotFoundException, Exception {
        // 获取上报实例并初始化
        Class trackerClass = Class.forName(SDK_REPORT_CLASS);
        Class singleEventClass = Class.forName(SINGLE_EVENT_CLASS);
        Method instanceMethod = trackerClass.getMethod("getInstance");
        reportInstance = instanceMethod.invoke(null);

        Class[] param_list = {Context.class, String.class, String.class};
        Method initMethod = trackerClass.getMethod("initBySDK", param_list);
        // initBySDK is called on the report singleton with the context, the APP_ID constant and
        // recToken.
        initMethod.invoke(reportInstance, context, APP_ID, recToken);

        // 事件构造器及上报方法
        eventClass = Class.forName(SINGLE_EVENT_CLASS);
        Class[] paramsEventClass = {String.class, String.class,String.class,Map.class};
        // The event constructor takes three strings and a Map; upload fills them with the event
        // ID, the current time as text, a literal "0" and the params.
        eventConstructor = eventClass.getConstructor(paramsEventClass);

        Class[] reportMethodParams = {String.class, singleEventClass};
        // The report method takes an app ID string and an event object, and upload invokes it on
        // reportInstance rather than statically.
        reportMethod = trackerClass.getMethod("onSingleDelayEventBySDK", reportMethodParams);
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
                // Each upload builds a new event stamped with the current time. Any reflection
                // error is logged and swallowed, so reporting never throws to the caller.
                Object eventObj = eventConstructor.newInstance(eventId,
                        String.valueOf(System.currentTimeMillis()), "0", params);
                reportMethod.invoke(reportInstance, APP_ID, eventObj);
                Logger.debug(TAG, "eventId: " + eventId + " params=" + (params == null ? null : params.toString()));
            } catch (Exception tr) {
                Logger.errorThrowable(TAG, "Tracker error ", tr);
            }
        } else {
            Logger.warn(TAG, "Tracker not init !!! ");
        }
    }

    /**
     * This overload does nothing; DataTracker turns integer types into string IDs before they
     * reach a delegate.
     */
    @Override
    public void upload(int eventId, Map<String, String> params) {
        // 不支持按整数事件 ID 上报
    }

    /**
     * Holder idiom: the instance is created on first access, and class initialization runs once,
     * so concurrent first callers get the same object.
     */
    private static final class Holder {
        public static final AnalyticsSdkTracker tracker = new AnalyticsSdkTracker();

        public static AnalyticsSdkTracker getInstance() {
            return tracker;
        }
    }
}

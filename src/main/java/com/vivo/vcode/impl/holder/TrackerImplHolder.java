package com.vivo.vcode.impl.holder;

import android.content.Context;

import com.vivo.vcode.interf.ITracker;
import com.vivo.vcode.interf.ITrackerConfig;
import com.vivo.vcode.interf.exception.IExceptionHandler;
import com.vivo.vcode.interf.net.INetworkTraffic;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.TrackerImpl;
import com.vivo.vcodeimpl.event.exception.JavaExceptionHandler;
import com.vivo.vcodeimpl.event.quality.QualityManager;

/**
 * The implementations behind the public Tracker, TrackerConfig, ExceptionHandlerUtil and
 * NetworkTrafficStat. They are null until initWithContext has run on the tracker executor.
 */
public final class TrackerImplHolder {

    public static volatile ITracker tracker;
    public static volatile ITrackerConfig trackerConfig;
    public static volatile IExceptionHandler exceptionHandler;
    public static volatile INetworkTraffic networkTraffic;

    public static void initWithContext(Context context) {
        trackerConfig = new TrackerConfigImpl(context);
        tracker = new TrackerImpl();
        exceptionHandler = new JavaExceptionHandler();
        networkTraffic = QualityManager.sInstance;
    }
}

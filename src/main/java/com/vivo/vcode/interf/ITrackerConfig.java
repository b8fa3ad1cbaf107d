package com.vivo.vcode.interf;

import android.content.Context;

import com.vivo.vcode.bean.ModuleInfo;

import java.util.ArrayList;

/**
 * What the public TrackerConfig forwards to its implementation (TrackerConfigImpl).
 */
public interface ITrackerConfig {

    ArrayList<String> getFirstLaunchEvent();

    long getSessionTimeoutMillis();

    void init(long clientId, long startTimeMillis, Context context);

    void initByComponent(ModuleInfo moduleInfo);

    boolean isActivityDurationAutoStatEnabled();

    boolean isFused();

    boolean isTrackerEnabled();

    void setActivityDurationAutoStat(boolean enabled);

    void setFirstLaunchEvent(ArrayList<String> events);

    void setSessionTimeoutMillis(long timeoutMillis);

    void setTrackerEnable(boolean enabled);
}

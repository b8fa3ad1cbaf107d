/*
 * Stand-in for the vendor's code-less event hook (vcodeless), which is not published: only the
 * members this program calls. Clicks, dialog, list, preference and activity events go to the
 * app's listeners (mVocoedeViewList) and named events to its handlers (mVocoedeList).
 */
package com.vivo.ai.ime.vcodeless;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.Preference;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SeekBar;

import app.lifecycle.plugin.ActivityLifecycleListener;
import app.lifecycle.plugin.PluginEventHandler;
import app.lifecycle.plugin.PluginLifecycleCallbacks;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PluginAgent {
    /** True while the keyboard service runs; named events are dispatched only then. */
    public static volatile boolean gOpen;

    public static final Application.ActivityLifecycleCallbacks gCommonLifecycleCallbacks =
            new PluginLifecycleCallbacks();

    public static final List<PluginEventHandler> mVocoedeList = new CopyOnWriteArrayList<>();

    public static final List<ActivityLifecycleListener> mVocoedeViewList = new CopyOnWriteArrayList<>();

    /** Hands a named event to the handlers until one claims it. */
    public static void aop(String module, String event, String type, Object obj, Object[] args) {
        if (!gOpen) return;
        for (PluginEventHandler handler : mVocoedeList) {
            if (handler.handleEvent(module, event, type, obj, args)) return;
        }
    }

    public static void onClick(View view) {
        for (ActivityLifecycleListener l : mVocoedeViewList) l.onViewClick(view);
    }

    public static void onClick(Object instance, DialogInterface dialog, int which) {
        for (ActivityLifecycleListener l : mVocoedeViewList) l.onDialogClick(instance, dialog, which);
    }

    public static void onItemClick(Object instance, AdapterView<?> parent, View view, int position, long id) {
        for (ActivityLifecycleListener l : mVocoedeViewList) l.onItemClick(instance, parent, view, position, id);
    }

    public static void onStopTrackingTouch(Object instance, SeekBar seekBar) {
        aop("SeekBar", "onStopTrackingTouch", null, instance, new Object[]{seekBar});
    }

    public static void onPreferenceChange(Object instance, Preference preference, Object newValue) {
        for (ActivityLifecycleListener l : mVocoedeViewList) l.onPreferenceChange(instance, preference, newValue);
    }

    public static void onPreferenceClick(Object instance, Preference preference) {
        for (ActivityLifecycleListener l : mVocoedeViewList) l.onPreferenceClick(instance, preference);
    }

    public static void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        for (ActivityLifecycleListener l : mVocoedeViewList) l.onActivityCreated(activity, savedInstanceState);
    }

    public static void onActivityStarted(Activity activity) {
        for (ActivityLifecycleListener l : mVocoedeViewList) l.onActivityStarted(activity);
    }

    public static void onActivityResumed(Activity activity) {
        for (ActivityLifecycleListener l : mVocoedeViewList) l.onActivityResumed(activity);
    }

    public static void onActivityPaused(Activity activity) {
        for (ActivityLifecycleListener l : mVocoedeViewList) l.onActivityPaused(activity);
    }

    public static void onActivityStopped(Activity activity) {
        for (ActivityLifecycleListener l : mVocoedeViewList) l.onActivityStopped(activity);
    }

    public static void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        for (ActivityLifecycleListener l : mVocoedeViewList) l.onActivitySaveInstanceState(activity, outState);
    }

    public static void onActivityDestroyed(Activity activity) {
        for (ActivityLifecycleListener l : mVocoedeViewList) l.onActivityDestroyed(activity);
    }
}

/*
 * Tracks the current calendar day as an eight-digit year-month-day string and tells registered
 * listeners when it changes. init registers a receiver for date, time and time zone broadcasts and
 * records today's date. For each broadcast the receiver formats today's date and posts a
 * NotifyListenersTask to a handler on the common event thread: always for a date change, and for a
 * time or zone change only when the day differs from the stored one. Listener registration is also
 * posted to that handler, so the list is only changed and walked on one thread. The stored date is
 * updated after the listeners run.
 */
package com.vivo.vcodeimpl.date;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.event.CommonEventThread;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import vivo.util.VLog;

public class AnotherDayManager {
    public static final String TAG = RuleUtil.genTag(AnotherDayManager.class);
    /**
     * Added to by the task posted in registerListener and iterated by NotifyListenersTask, both
     * run by the handler, so they never overlap.
     */
    public final ArrayList<AnotherDayListener> listeners = new ArrayList<>();
    /**
     * Written by init and by NotifyListenersTask on the handler thread, and read by the receiver,
     * hence volatile; null until init runs.
     */
    public volatile String currentDate;
    public Handler handler;

    private static class InstanceHolder {
        public static final AnotherDayManager INSTANCE = new AnotherDayManager();

        public static AnotherDayManager getInstance() {
            return INSTANCE;
        }
    }

    private AnotherDayManager() {
        // Every registration and every notification runs on this looper, in the order it was
        // posted.
        handler = new Handler(CommonEventThread.getInstance().getLooper());
    }

    public static ArrayList<AnotherDayListener> getListeners(AnotherDayManager manager) {
        return manager.listeners;
    }

    public static String getCurrentDate(AnotherDayManager manager) {
        return manager.currentDate;
    }

    public static String getTag() {
        return TAG;
    }

    public static void setCurrentDate(AnotherDayManager manager, String date) {
        manager.currentDate = date;
    }

    // Notifies the listeners on the handler thread and then stores the new date
    public static void notifyDateChanged(AnotherDayManager manager, String date) {
        manager.handler.post(new NotifyListenersTask(manager, date));
    }

    public void init() {
        Context context = TrackerConfigImpl.sInstance.getContext();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        context.registerReceiver(new DateChangeReceiver(), filter);
        // Set after the receiver is registered, so a time change arriving in between compares
        // against null and counts as a new day.
        currentDate = formatToday();
        LogUtil.d(TAG, "AnotherDayManager init");
    }

    public String formatToday() {
        // Formats in the default time zone, so a zone change alone can move the result to another
        // day.
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
    }

    private void updateCurrentDate(String date) {
        currentDate = date;
    }

    public void registerListener(final AnotherDayListener listener) {
        if (listener == null) {
            LogUtil.i(TAG, "registerAnotherDayListener invalid params");
            return;
        }
        // Posted rather than added directly so the list never changes while a notification walks
        // it; a listener already present (by equals) is not added twice.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!listeners.contains(listener)) {
                    listeners.add(listener);
                }
            }
        });
    }

    public static AnotherDayManager getInstance() {
        return InstanceHolder.getInstance();
    }

    private void postDateChange(final String date) {
        handler.post(new NotifyListenersTask(this, date));
    }

    private class DateChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                return;
            }
            String action = intent.getAction();
            if (action == null) {
                VLog.e(TAG, "AnotherDayManager onReceive action is null");
                return;
            }
            LogUtil.d(TAG, "AnotherDayManager onReceive " + action);
            switch (action) {
                // A date change notifies even if the formatted day equals the stored one.
                case Intent.ACTION_DATE_CHANGED:
                    notifyDateChanged(AnotherDayManager.this, formatToday());
                    break;
                case Intent.ACTION_TIME_CHANGED:
                case Intent.ACTION_TIMEZONE_CHANGED:
                    // A clock or zone change may or may not cross midnight, so listeners are told
                    // only when today's formatted date differs from the stored date.
                    String date = formatToday();
                    String current = getCurrentDate(AnotherDayManager.this);
                    if (date != null && !date.equals(current)) {
                        notifyDateChanged(AnotherDayManager.this, date);
                    }
                    break;
                default:
                    // The filter registers only the three handled actions.
                    VLog.e(TAG, "Don't reach forever");
                    break;
            }
        }
    }

}

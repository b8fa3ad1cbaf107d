/*
 * Reports each allowed first-launch event at most once, as remembered in preferences.
 * onEventTrigger filters by tracker state, by event-id rules and by the list given to setEvents,
 * then posts track to the common event thread, so the triggered-list state is only touched there.
 * track checks the saved list and sends a SingleEvent carrying the event id under the 'fl'
 * property. It then appends the id and saves the list as an '&'-joined string.
 */
package com.vivo.vcodeimpl.event.launch;

import android.os.Handler;
import android.text.TextUtils;

import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.module.CommonEventUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.TrackerImpl;
import com.vivo.vcodeimpl.event.CommonEventThread;
import com.vivo.vcodeimpl.event.EventListener;
import com.vivo.vcodeimpl.event.exception.JavaExceptionHandler;
import com.vivo.vcodeimpl.prefs.Prefs;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 首启
 * <p>
 */

public final class FirstLaunchTracker implements EventListener, EventSink {

    public static final String TAG = RuleUtil.genTag(FirstLaunchTracker.class);

    /**
     * Created lazily on the first post and bound to the common event thread's looper.
     */
    public Handler handler;
    /**
     * Cache of already reported ids, loaded once from preferences and extended by
     * saveTriggeredEvent.
     */
    public ArrayList<String> triggeredEvents;
    /**
     * Null until setEvents supplies a list; only ids in that list are tracked.
     */
    public ArrayList<String> allowedEvents;

    private static class FirstLaunchHolder {

        private static final FirstLaunchTracker INSTANCE = new FirstLaunchTracker();

        public static FirstLaunchTracker getInstance() {
            return FirstLaunchHolder.INSTANCE;
        }

    }

    public static FirstLaunchTracker getInstance() {
        return FirstLaunchHolder.getInstance();
    }

    /**
     * 依次触发首启事件，如果已经触发过就不在上报
     */
    private void track(String eventId) {
        // A null result means nothing has been saved yet, so the event is sent.
        ArrayList<String> triggeredEvents = loadTriggeredEvents();
        if (triggeredEvents != null && triggeredEvents.contains(eventId)) {
            LogUtil.d(TAG, "fl has triggered:" + eventId);
            return;
        }

        String moduleId = TrackerConfigImpl.sInstance.getModuleId();

        HashMap<String, String> properties = new HashMap<>(1);
        properties.put("fl", eventId);

        long time = System.currentTimeMillis();
        SingleEvent singleEvent = new SingleEvent(moduleId, CommonEventUtil.getFirstLaunchEventId(moduleId), time, 0,
                properties);
        TrackerImpl.sInstance.onSingleEvent(singleEvent);
        // Saved only after the event is handed to the tracker. If sending throws, the id stays
        // unsaved and a later trigger tries again.
        saveTriggeredEvent(eventId);
    }

    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler(CommonEventThread.getInstance().getLooper());
        }
        return handler;
    }

    /**
     * When the preference is empty this returns null but leaves triggeredEvents as an empty list,
     * so later calls return that list and saveTriggeredEvent can append to it. Otherwise each
     * '&'-separated piece is kept only if RuleUtil.isLegalEventId accepts it.
     */
    private ArrayList<String> loadTriggeredEvents() {
        if (triggeredEvents == null) {
            triggeredEvents = new ArrayList<String>();

            String lfEvents = Prefs.FirstLaunchPrefs.getFirstLaunchReported();
            if (TextUtils.isEmpty(lfEvents)) {
                return null;
            }

            String[] split = lfEvents.split("&");

            if (split.length > 0) {
                for (String s : split) {
                    if (RuleUtil.isLegalEventId(s)) {
                        triggeredEvents.add(s);
                    }
                }
            }
        }

        return triggeredEvents;
    }

    @Override
    public void setEvents(ArrayList<String> allowedEvents) {
        // A null argument keeps the previous list.
        if (allowedEvents != null) {
            this.allowedEvents = allowedEvents;
        }
    }

    @Override
    public void onEventTrigger(final String eventId) {
        if (!TrackerConfigImpl.sInstance.isTrackerEnabled()) {
            return;
        }

        if (!RuleUtil.isLegalEventId(eventId)) {
            return;
        }

        // Until setEvents has been given a list, every event is ignored.
        if (allowedEvents == null || !allowedEvents.contains(eventId)) {
            return;
        }

        if (allowedEvents == null || allowedEvents.size() <= 0) {
            return;
        }

        // Checks and saves run one after another on the event thread, so a repeat trigger for an
        // id that was already sent finds it saved. A failure is recorded as a crash record.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    track(eventId);
                } catch (Throwable t) {
                    JavaExceptionHandler.getInstance().handle(Thread.currentThread(), t, false);
                }
            }
        });
    }

    /**
     * Relies on loadTriggeredEvents having run first, so triggeredEvents is non-null. Example: ids
     * 'a' and 'b' are stored as '&a&b&', and empty ids are skipped.
     */
    private void saveTriggeredEvent(String eventId) {
        triggeredEvents.add(eventId);

        StringBuilder builder = new StringBuilder(triggeredEvents.size() * 2 + 1);
        builder.append("&");
        for (String s : triggeredEvents) {
            if (!TextUtils.isEmpty(s)) {
                builder.append(s);
                builder.append("&");
            }
        }
        Prefs.FirstLaunchPrefs.setFirstLaunchReported(builder.toString());
    }
}

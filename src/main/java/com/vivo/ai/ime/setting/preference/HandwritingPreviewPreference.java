/*
 * Replays a recorded handwriting sample in a PreDrawPenView using the current pen color, thickness
 * and effect. onCreateView applies the stored settings to penRenderer and parses the sample from
 * the "wordEventPath.txt" asset into wordEvents. It then calls schedulePreDraw, which resets the
 * queue and posts drawRunnable after 100 ms. buildEvents turns each EventData into a scaled
 * MotionEvent in pendingEvents. PreviewHandler feeds them to the view one per message 24 ms apart
 * and recycles each stroke once it ends. The static accessors let tasks in the listeners package
 * read and step the shared replay state: pendingEvents, eventIndex, recycleStart, readyWriting and
 * preDrawTime.
 */
package com.vivo.ai.ime.setting.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import app.ime.preference.listeners.ShowPreviewTask;
import app.ime.preference.listeners.PreviewTouchTask;
import app.ime.preference.listeners.PreviewEventQueue;
import app.handwriting.pen.EventData;
import app.handwriting.pen.PenSettings;
import app.util3.AppConfig;
import app.util3.DisplayUtils;
import app.util3.NightModeUtils;
import app.setting.util.AssetTextReader;
import app.ime.settings.SettingsManager;
import app.util.TextUtil;

import com.vivo.ai.ime.setting.R;
import com.vivo.ai.ime.setting.view.PreDrawPenView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HandwritingPreviewPreference extends Preference {
    public static final String TAG = "HandwritingPreviewPreference";
    /**
     * Kept open after onCreateView so setColor can look up colors later. It is recycled and
     * obtained again on every view rebuild.
     */
    public TypedArray colorArray;
    /**
     * Paint and width/effect settings shared with penPreview through setPaintEntry. The setters
     * change it, then schedule a fresh replay.
     */
    public PenSettings penRenderer;

    public PreDrawPenView penPreview;

    /**
     * Captured when the view is created. It selects which coordinate mapping buildEvents uses.
     */
    public boolean landscape = false;
    public ArrayList<EventData> wordEvents;

    /**
     * Synchronized list built lazily in schedulePreDraw. It holds one MotionEvent per EventData
     * once buildEvents has run.
     */
    public List<MotionEvent> pendingEvents;
    /**
     * Position of the event most recently dispatched by the handler.
     */
    public int eventIndex;

    /**
     * Index of the ACTION_DOWN that opened the current stroke. Events from here up to the stroke's
     * ACTION_UP are recycled together.
     */
    public int recycleStart;

    /**
     * True while a replay is pending or running. It stops schedulePreDraw from queueing a second
     * one.
     */
    public boolean readyWriting;

    /**
     * Time of the last restartPreview. A schedulePreDraw within 100 ms of it cancels the pending
     * draw and posts a new one.
     */
    public long preDrawTime;

    public HandwritingPreviewPreference(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        penRenderer = new PenSettings(getContext());
    }

    public HandwritingPreviewPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        penRenderer = new PenSettings(getContext());
    }

    public HandwritingPreviewPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        penRenderer = new PenSettings(getContext());
    }

    public HandwritingPreviewPreference(Context context) {
        super(context);
        penRenderer = new PenSettings(getContext());
    }

    public static List getPendingEvents(HandwritingPreviewPreference preference) {
        return preference.pendingEvents;
    }

    public static ArrayList getWordEvents(HandwritingPreviewPreference preference) {
        return preference.wordEvents;
    }

    public static int getEventIndex(HandwritingPreviewPreference preference) {
        return preference.eventIndex;
    }

    /**
     * Post-increment: returns the index before it was advanced, for example 3 while the field
     * becomes 4.
     */
    public static int incrementEventIndex(HandwritingPreviewPreference preference) {
        return preference.eventIndex++;
    }

    public static PreDrawPenView getPenPreview(HandwritingPreviewPreference preference) {
        return preference.penPreview;
    }

    public static int getRecycleStart(HandwritingPreviewPreference preference) {
        return preference.recycleStart;
    }

    /**
     * Returns the value just stored so callers can use it inline.
     */
    public static int setRecycleStart(HandwritingPreviewPreference preference, int recycleStart) {
        preference.recycleStart = recycleStart;
        return recycleStart;
    }

    public static Handler getPreviewHandler(HandwritingPreviewPreference preference) {
        return preference.previewHandler;
    }

    public static void replayEvents(HandwritingPreviewPreference preference) {
        preference.buildEvents();
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        super.onCreateView(parent);
        LayoutInflater layoutInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.layout_handwriting_preview_preference, parent, false);
        getContext();
        // Recycles the array from any previous view before obtaining a new one, so each rebuild
        // holds at most one.
        if (colorArray != null) {
            colorArray.recycle();
        }
        if (NightModeUtils.isNightMode()) {
            colorArray = getContext().getResources()
                    .obtainTypedArray(R.array.night_mode_colors);
        } else {
            colorArray = getContext().getResources().obtainTypedArray(R.array.default_colors);
        }
        penPreview = view.findViewById(R.id.draw_pen_preview);
        penPreview.setPaintEntry(penRenderer);
        int index = SettingsManager.getInt("handwritingColor");
        penRenderer.paint.setColor(colorArray.getColor(index, 0));
        int range = SettingsManager.getInt("handwritingThickness");
        penRenderer.setWidthIndex(range);
        boolean effectEnable = SettingsManager.getBoolean("handwritingEffect");
        // The boolean setting is mapped to effect codes 1 (true) or 3 (false).
        penRenderer.setHandwritingEffect(effectEnable ? 1 : 3);
        landscape = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        String wordEventJson = AssetTextReader.readAsset(getContext(),"wordEventPath.txt");
        Log.d(TAG, "initEventDatas: jsonString = " + wordEventJson);
        // PreviewEventQueue supplies the generic Type Gson needs to parse the asset as a list of
        // EventData.
        wordEvents = (ArrayList) new Gson().fromJson(wordEventJson, new PreviewEventQueue(this).getType());
        // The log reads element 0, so the asset must hold at least one event.
        Log.d(TAG, TextUtil.newBuilder("mWordWriteEvents size: ").append(wordEvents.size()).append(wordEvents.get(0).toString()).toString());
        schedulePreDraw();
        return view;
    }

    public void setThickness(int range) {
        penRenderer.setWidthIndex(range);
        schedulePreDraw();
    }

    public void setEffect(boolean effectEnable) {
        penRenderer.setHandwritingEffect(effectEnable ? 1 : 3);
        schedulePreDraw();
    }

    public void setColor(int index) {
        penRenderer.paint.setColor(colorArray.getColor(index, 0));
        schedulePreDraw();
    }

    public void cancelPreview() {
        previewHandler.removeCallbacksAndMessages(null);
    }

    public final void schedulePreDraw() {
        Log.d(TAG, TextUtil.newBuilder("mPreDrawTime = ").append(preDrawTime)
                .append(", System.currentTimeMillis() = ")
                .append(System.currentTimeMillis())
                .append(", ").append(",  ")
                .append(System.currentTimeMillis() - preDrawTime)
                .append(", isReadyWriting = ")
                .append(readyWriting)
                .toString());
        // Example: restartPreview stamps preDrawTime at 1000 and this runs at 1050. 50 < 100, so
        // the posted draw is removed and the flag is cleared, letting a new draw be posted. At
        // 1200 with a draw still pending, the flag makes the call return instead.
        if (System.currentTimeMillis() - preDrawTime < 100) {
            previewHandler.removeCallbacks(drawRunnable);
            readyWriting = false;
        }
        if (readyWriting) {
            return;
        }

        readyWriting = true;

        // Reusing the list resets both indexes. Dropping message 1 stops an in-flight replay, so
        // old and new events never interleave.
        if (pendingEvents == null) {
            pendingEvents = Collections.synchronizedList(new ArrayList<>());
        } else {
            eventIndex = 0;
            recycleStart = 0;
            pendingEvents.clear();
        }
        previewHandler.removeMessages(1);
        previewHandler.postDelayed(drawRunnable, 100);
    }

    /**
     * Field initializers run before the constructor bodies, so both the task and the handler are
     * built with this preference before penRenderer exists.
     */
    public Runnable drawRunnable = new ShowPreviewTask(this);

    @SuppressLint("HandlerLeak")
    public Handler previewHandler = new PreviewHandler(this);

    /**
     * Every event shares one downTime, and its eventTime is that time plus the recorded offset.
     * Screen size is read again for each event. Example in portrait with width 1080 and height
     * 2280: x = 27 maps to 27*1080/270 + 1560 = 1668, and y maps to y + 40.
     */
    public final void buildEvents() {
        long systemClock = SystemClock.uptimeMillis();
        MotionEvent motionEvent;
        int screenWidth;
        int screenHeight;
        for (EventData eventData : wordEvents) {
            screenWidth = DisplayUtils.getScreenWidthPx(getContext());
            screenHeight = DisplayUtils.getScreenHeightPx(getContext());
            if (AppConfig.specialLayout) {
                motionEvent = MotionEvent.obtain(systemClock, systemClock + eventData.getEventTime(),
                        eventData.getAction(), eventData.getEventX() * screenWidth / 1080f - 60,
                        eventData.getEventY() * screenHeight / 2280f, 0);
            } else if (!landscape) {
                motionEvent = MotionEvent.obtain(systemClock, systemClock + eventData.getEventTime(),
                        eventData.getAction(), eventData.getEventX() * screenWidth / 270f + 1560,
                        eventData.getEventY() * screenHeight / 2280f + 40, 0);
            } else {
                motionEvent = MotionEvent.obtain(systemClock, systemClock + eventData.getEventTime(),
                        eventData.getAction(), eventData.getEventX() * screenWidth / 480f + 1860,
                        eventData.getEventY() * screenHeight / 1400f + 40, 0);
            }
            pendingEvents.add(motionEvent);
        }
    }

    /**
     * Static and holding only a WeakReference, so queued messages don't keep the preference alive.
     * Messages that arrive after it has been collected are dropped.
     */
    private static class PreviewHandler extends Handler {
        public WeakReference<HandwritingPreviewPreference> preferenceRef;

        public PreviewHandler(HandwritingPreviewPreference preference) {
            preferenceRef = new WeakReference<>(preference);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HandwritingPreviewPreference preference = preferenceRef.get();
            if (preference == null) {
                return;
            }
            if (msg.what == 1) {
                if (preference.pendingEvents.isEmpty()) {
                    resetEvents(preference);
                    return;
                }
                // The index advances before it is read, so each message dispatches the event after
                // the last one dispatched.
                preference.eventIndex++;
                preference.penPreview.onTouchEvent(preference.pendingEvents.get(preference.eventIndex));
                if (preference.pendingEvents.get(preference.eventIndex).getAction() == MotionEvent.ACTION_DOWN) {
                    preference.recycleStart = preference.eventIndex;
                }
                // At ACTION_UP, the stroke's events from recycleStart through this one go back to
                // the MotionEvent pool. These list entries must not be used again.
                if (preference.pendingEvents.get(preference.eventIndex).getAction() == MotionEvent.ACTION_UP) {
                    for (int i = preference.recycleStart; i <= preference.eventIndex; i++) {
                        preference.pendingEvents.get(i).recycle();
                    }
                }
                // Example with 50 events: dispatching index 48 schedules another step. Dispatching
                // index 49 ends the replay and clears the queue.
                if (preference.eventIndex < preference.pendingEvents.size() - 1) {
                    scheduleNextEvent(preference);
                } else {
                    resetEvents(preference);
                }
            }
        }
    }

    /**
     * Returns the replay to its starting state; readyWriting is left as it is.
     */
    public static void resetEvents(HandwritingPreviewPreference preference) {
        preference.eventIndex = 0;
        preference.recycleStart = 0;
        preference.pendingEvents.clear();
    }

    public static void scheduleNextEvent(HandwritingPreviewPreference preference) {
        // wordEvents has the same count as pendingEvents after buildEvents. A 24 ms delay gives
        // roughly 41 steps per second.
        if (preference.eventIndex < preference.wordEvents.size() && preference.eventIndex > 0) {
            preference.previewHandler.sendEmptyMessageDelayed(1,  24);
        }
    }

    /**
     * Clears the flag and stamps preDrawTime so a schedulePreDraw within the next 100 ms re-posts
     * the draw. If the view exists, it is cleared and a PreviewTouchTask runs 64 ms later.
     */
    public static void restartPreview(HandwritingPreviewPreference preference) {
        preference.readyWriting = false;
        preference.preDrawTime = System.currentTimeMillis();
        if (preference.penPreview != null) {
            preference.penPreview.clear();
            preference.previewHandler.postDelayed(new PreviewTouchTask(preference),64);
        }
    }
}

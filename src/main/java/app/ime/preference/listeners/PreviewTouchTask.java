/*
 * Restarts a handwriting preview pass: it clears the preview handler's queued message 1, replays
 * the stored events, feeds the first pending motion event to the pen preview, then queues message
 * 1 again.
 */
package app.ime.preference.listeners;

import android.view.MotionEvent;

import app.handwriting.pen.EventData;

import com.vivo.ai.ime.setting.preference.HandwritingPreviewPreference;

public class PreviewTouchTask implements Runnable {
    public final HandwritingPreviewPreference preference;

    public PreviewTouchTask(HandwritingPreviewPreference preference) {
        this.preference = preference;
    }

    @Override
    public void run() {
        HandwritingPreviewPreference.getPreviewHandler(this.preference).removeMessages(1);
        HandwritingPreviewPreference.replayEvents(this.preference);
        HandwritingPreviewPreference.getPenPreview(this.preference).onTouchEvent((MotionEvent) HandwritingPreviewPreference.getPendingEvents(this.preference).get(0));
        HandwritingPreviewPreference handlingPreviewPreference = this.preference;
        // The delay is the getEventTime value of the word event at the current event index;
        // clearing first keeps an older message 1 from firing alongside this one.
        handlingPreviewPreference.getPreviewHandler(handlingPreviewPreference).sendEmptyMessageDelayed(1, ((EventData) HandwritingPreviewPreference.getWordEvents(this.preference).get(HandwritingPreviewPreference.getEventIndex(this.preference))).getEventTime());
    }
}

/*
 * Runnable that restarts the handwriting preview of the preference it holds each time it runs.
 */
package app.ime.preference.listeners;

import com.vivo.ai.ime.setting.preference.HandwritingPreviewPreference;

public class ShowPreviewTask implements Runnable {
    public final HandwritingPreviewPreference preference;

    public ShowPreviewTask(HandwritingPreviewPreference preference) {
        this.preference = preference;
    }

    @Override
    public void run() {
        HandwritingPreviewPreference.restartPreview(this.preference);
    }
}

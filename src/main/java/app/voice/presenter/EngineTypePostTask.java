/*
 * Pairs a session with the text to deliver, and looks up the recognizer's listener only at the
 * moment run is called.
 */
package app.voice.presenter;

import app.ime.holder.ImePanelService;

/**
 * Delivers its text to the listener's onEngineType when it runs.
 */
public class EngineTypePostTask implements Runnable {
    public final VoiceRecognizer.SessionImpl session;
    public final String text;

    @Override
    public void run() {
        // When no listener is set or the panel service is not running, delivery is dropped, not
        // deferred.
        if (session.getRecognizer().listener != null && ImePanelService.ImePanelHolder.getImePanel().isServiceRunning()) {
            session.getRecognizer().listener.onEngineType(this.text);
        }
    }

    public EngineTypePostTask(VoiceRecognizer.SessionImpl session, String text) {
        super();
        this.session = session;
        this.text = text;
    }
}

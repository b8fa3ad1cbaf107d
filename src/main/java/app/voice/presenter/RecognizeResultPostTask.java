/*
 * Pairs a session with a result value, and reads the listener through the session's recognizer
 * only when run, so a listener set after construction still receives it.
 */
package app.voice.presenter;

import app.ime.holder.ImePanelService;

/**
 * Delivers an int to the listener's onRecognizeResult when it runs.
 */
public class RecognizeResultPostTask implements Runnable {
    public final VoiceRecognizer.SessionImpl session;
    public final int value;

    @Override
    public void run() {
        // The value is skipped when the panel service is not running.
        if (session.getRecognizer().listener != null && ImePanelService.ImePanelHolder.getImePanel().isServiceRunning()) {
            session.getRecognizer().listener.onRecognizeResult(this.value);
        }
    }

    public RecognizeResultPostTask(VoiceRecognizer.SessionImpl session, int value) {
        super();
        this.session = session;
        this.value = value;
    }
}

/*
 * Pairs a session with an init result, and looks up the listener through the session's recognizer
 * at run time, not at construction.
 */
package app.voice.presenter;

import app.ime.holder.ImePanelService;

/**
 * Delivers an int to the listener's onInitResult when it runs.
 */
public class InitResultPostTask implements Runnable {
    public final VoiceRecognizer.SessionImpl session;
    public final int value;

    @Override
    public void run() {
        // The value is dropped when there is no listener or the panel service has stopped.
        if (session.getRecognizer().listener != null && ImePanelService.ImePanelHolder.getImePanel().isServiceRunning()) {
            session.getRecognizer().listener.onInitResult(this.value);
        }
    }

    public InitResultPostTask(VoiceRecognizer.SessionImpl session, int value) {
        super();
        this.session = session;
        this.value = value;
    }
}

/*
 * Runnable that, when run, calls onEndOfSpeech on the session's recognizer listener, but only if a
 * listener is set and the input panel service is running.
 */
package app.voice.presenter;

import app.ime.holder.ImePanelService;

public class EndOfSpeechPostTask implements Runnable {
    public final VoiceRecognizer.SessionImpl session;

    @Override
    public void run() {
        if (session.getRecognizer().listener != null && ImePanelService.ImePanelHolder.getImePanel().isServiceRunning()) {
            session.getRecognizer().listener.onEndOfSpeech();
        }
    }

    public EndOfSpeechPostTask(VoiceRecognizer.SessionImpl session) {
        super();
        this.session = session;
    }
}

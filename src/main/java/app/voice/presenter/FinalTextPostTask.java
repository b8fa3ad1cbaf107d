/*
 * Runnable that, when run, hands its text to the recognizer listener's onFinalText, and does
 * nothing if no listener is set or the panel service is not running.
 */
package app.voice.presenter;

import app.ime.holder.ImePanelService;

public  class FinalTextPostTask implements Runnable {
    public final VoiceRecognizer.SessionImpl session;
    public final String text;

    @Override
    public void run() {
        if (session.getRecognizer().listener != null && ImePanelService.ImePanelHolder.getImePanel().isServiceRunning()) {
            session.getRecognizer().listener.onFinalText(this.text);
        }
    }

    public FinalTextPostTask(VoiceRecognizer.SessionImpl session, String text) {
        super();
        this.session = session;
        this.text = text;
    }
}

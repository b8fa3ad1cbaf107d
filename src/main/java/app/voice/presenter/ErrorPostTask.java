/*
 * Runnable that, when run, passes its code to the recognizer listener's onError, and does nothing
 * when no listener is set or the panel service is not running.
 */
package app.voice.presenter;

import app.ime.holder.ImePanelService;

public class ErrorPostTask implements Runnable {
    public final VoiceRecognizer.SessionImpl session;
    public final int code;

    @Override
    public void run() {
        if (session.getRecognizer().listener != null && ImePanelService.ImePanelHolder.getImePanel().isServiceRunning()) {
            session.getRecognizer().listener.onError(this.code);
        }
    }

    public ErrorPostTask(VoiceRecognizer.SessionImpl session, int value) {
        super();
        this.session = session;
        this.code = value;
    }
}

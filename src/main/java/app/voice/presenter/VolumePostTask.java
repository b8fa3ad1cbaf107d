/*
 * Runnable that, when run, passes its volume level to the recognizer listener's onVolumeLevel, and
 * is skipped when no listener is set or the panel service is not running.
 */
package app.voice.presenter;

import app.ime.holder.ImePanelService;

public class VolumePostTask implements Runnable {
    @Override
    public void run() {
        if (session.getRecognizer().listener != null && ImePanelService.ImePanelHolder.getImePanel().isServiceRunning()) {
            session.getRecognizer().listener.onVolumeLevel(this.value);
        }
    }

    public VolumePostTask(VoiceRecognizer.SessionImpl session, int value) {
        super();
        this.session = session;
        this.value = value;
    }

    public final VoiceRecognizer.SessionImpl session;
    public final int value;
}

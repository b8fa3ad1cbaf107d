package app.voice.presenter;

import app.ime.holder.ImePanelService;
import app.ime.input.core.panel.InputPanelHolder;

/**
 * Tells the listener recording has started; carries no data.
 */
public class RecordStartPostTask implements Runnable {
    public final VoiceRecognizer.SessionImpl session;

    @Override
    public void run() {
        // Dropped silently without a listener or running input panel service.
        if (session.getRecognizer().listener != null && ((InputPanelHolder) ImePanelService.holder.get()).isServiceRunning()) {
            session.getRecognizer().listener.onRecordStart();
        }
    }

    public RecordStartPostTask(VoiceRecognizer.SessionImpl session) {
        super();
        this.session = session;
    }
}

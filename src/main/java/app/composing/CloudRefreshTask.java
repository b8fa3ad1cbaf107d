/*
 * Runnable that refreshes the maximum width of the composing view and then of its cloud view, but
 * only while the input panel service is running.
 */
package app.composing;

import app.core.config.InputPanelImpl;
import app.ime.holder.ImePanelService;

public class CloudRefreshTask implements Runnable {
    public final ComposingView owner;

    public CloudRefreshTask(ComposingView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (((InputPanelImpl) ImePanelService.ImePanelHolder.getImePanel()).isServiceRunning()) {
            owner.updateMaxWidth();
            owner.cloudView.updateMaxWidth();
        }
    }
}

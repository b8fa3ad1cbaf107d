/*
 * Posted by StrokeRecorder.postRefresh to the core handler, it loads the parts models only when
 * the core loader reports parts disabled and the input panel service is running; its argument is
 * ignored.
 */
package app.handwrite.fullhw;

import app.core.config.InputPanelImpl;
import app.core.loader.VivoCoreLoaderImpl;
import app.ime.holder.ImePanelService;
import core.loader.VoviCoreLoader;

public class EngineRefreshTask implements Runnable {

    public EngineRefreshTask(StrokeRecorder strokeRecorder) {
    }

    @Override
    public void run() {
        if (((VivoCoreLoaderImpl) VoviCoreLoader.Companion.getProvider()).isPartDisabled() && ((InputPanelImpl) ImePanelService.ImePanelHolder.getImePanel()).isServiceRunning()) {
            ((VivoCoreLoaderImpl) VoviCoreLoader.Companion.getProvider()).loadPartsModels();
        }
    }
}

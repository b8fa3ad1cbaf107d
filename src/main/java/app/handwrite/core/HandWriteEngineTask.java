/*
 * Runnable that carries one batch of handwriting points to the keyboard service on the thread that
 * runs it. It asks for candidates and routes the answer through a HandWriteResultCallback tied to
 * its manager.
 */
package app.handwrite.core;

import app.ime.service.KeyboardManagerModule;
import ime.candidate.impl.KeyboardServiceImpl;
import app.util3.ImeLog;

public class HandWriteEngineTask implements Runnable {
    public final HandWriteManager manager;
    public final int[] points;

    public HandWriteEngineTask(HandWriteManager manager, int[] points) {
        this.manager = manager;
        this.points = points;
    }

    @Override
    public void run() {
        ImeLog.debug("HandWritingManager", "KbHwEngineThread Runnable");
        final KeyboardServiceImpl ime = (KeyboardServiceImpl) KeyboardManagerModule.Provider.getModule();
        ime.requestCandidates(points, "", new HandWriteResultCallback(this));
    }
}

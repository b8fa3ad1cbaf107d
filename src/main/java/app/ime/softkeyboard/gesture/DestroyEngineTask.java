/*
 * Runnable that tears down the handwriting engine held by a HandwriteDetector, and only when the
 * engine reports itself active. HandwriteDetector posts it to the core loader thread from
 * onDestroy and onStop.
 */
package app.ime.softkeyboard.gesture;

import app.handwrite.input.KeyboardHandWriteService;
import app.util3.ImeLog;

public class DestroyEngineTask implements Runnable {
    public final HandwriteDetector detector;

    public DestroyEngineTask(HandwriteDetector detector) {
        this.detector = detector;
    }

    @Override
    public void run() {
        if (((KeyboardHandWriteService)detector.hwEngine).isHandWriteActive()) {
            ImeLog.debug("KbHandwriteDetctor", "destroyHwEngine");
            ((KeyboardHandWriteService)detector.hwEngine).destroyHandWrite();
        }
    }
}

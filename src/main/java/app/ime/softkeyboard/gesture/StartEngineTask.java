/*
 * Runnable that HandwriteDetector.onResume posts to the core loader thread when the engine is
 * idle; it initializes the engine and then resets it.
 */
package app.ime.softkeyboard.gesture;

import app.handwrite.input.KeyboardHandWriteService;

public class StartEngineTask implements Runnable {
    public final HandwriteDetector detector;

    public StartEngineTask(HandwriteDetector detector) {
        this.detector = detector;
    }

    @Override
    public void run() {
        ((KeyboardHandWriteService)detector.hwEngine).initHandWrite();
        ((KeyboardHandWriteService)detector.hwEngine).resetHandWrite();
    }
}

/*
 * Runnable posted by HandwriteDetector.initHwView to the keyboard view. It asks the engine to
 * create the handwriting view over the wrapper's main view, stores the result in hasHwView and
 * clears the writing flags.
 */
package app.ime.softkeyboard.gesture;

import app.handwrite.input.KeyboardHandWriteService;
import app.core.config.ImeViewImpl;
import app.ime.holder.ImeWrapperService;

public class InitHwViewTask implements Runnable {
    public final HandwriteDetector detector;

    public InitHwViewTask(HandwriteDetector detector) {
        this.detector = detector;
    }

    @Override
    public void run() {
        ImeViewImpl handWriteView = (ImeViewImpl) ImeWrapperService.ImeWrapperHolder.getImeWrapper();
        // With no wrapper nothing changes, so hasHwView, isWriting and isDoing keep their previous
        // values.
        if (handWriteView == null) {
            return;
        }
        detector.hasHwView = ((KeyboardHandWriteService)detector.hwEngine).createHandWriteView(handWriteView.getMainView(), handWriteView.getMainView());
        detector.isWriting = false;
        detector.isDoing = false;
    }
}

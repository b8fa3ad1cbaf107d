/*
 * Runnable that asks the engine to create the handwriting view again and stores the result in
 * hasHwView. Unlike InitHwViewTask, it leaves isWriting and isDoing untouched, and it does nothing
 * without a wrapper.
 */
package app.ime.softkeyboard.gesture;

import app.handwrite.input.KeyboardHandWriteService;
import app.core.config.ImeViewImpl;
import app.ime.holder.ImeWrapperService;

public class RefreshHwViewTask implements Runnable {
    public final HandwriteDetector detector;

    public RefreshHwViewTask(HandwriteDetector detector) {
        this.detector = detector;
    }

    @Override
    public void run() {
        ImeViewImpl handWriteView = (ImeViewImpl) ImeWrapperService.ImeWrapperHolder.getImeWrapper();
        if (handWriteView == null) {
            return;
        }
        detector.hasHwView = ((KeyboardHandWriteService) detector.hwEngine).createHandWriteView(handWriteView.getMainView(), handWriteView.getMainView());
    }
}

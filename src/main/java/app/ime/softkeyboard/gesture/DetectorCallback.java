/*
 * Handwriting listener registered by HandwriteDetector.onResume; it holds the detector so
 * ApplyWordsTask and ReinitViewTask can reach it.
 */
package app.ime.softkeyboard.gesture;

import ime.app.handwrite.HandWriteService;

public class DetectorCallback implements HandWriteService.HandWriteListener {

    public final HandwriteDetector detector;

    public DetectorCallback(HandwriteDetector detector) {
        this.detector = detector;
    }
}

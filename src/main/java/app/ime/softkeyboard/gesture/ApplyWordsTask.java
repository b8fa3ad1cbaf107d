/*
 * Runnable that pushes a candidate list into the HandwriteDetector reached through a
 * DetectorCallback, calling setCandidates with false for allowReplace.
 */
package app.ime.softkeyboard.gesture;

import com.vivo.ai.ime.module.api.core.model.WordInfo;

import java.util.ArrayList;

public class ApplyWordsTask implements Runnable {
    public final DetectorCallback detector;
    public final ArrayList<WordInfo> words;

    public ApplyWordsTask(DetectorCallback callback, ArrayList<WordInfo> list) {
        this.detector = callback;
        words = list;
    }

    @Override
    public void run() {
        detector.detector.setCandidates(words, false);
    }
}

/*
 * Receives the keyboard service's candidate list for one HandWriteEngineTask. It hands the list to
 * the manager's listener by posting an ApplyWordsTask on that listener's detector handler, so the
 * words are applied on that handler's thread.
 */
package app.handwrite.core;

import java.util.ArrayList;

import app.data.callback.WordListCallback;
import app.ime.softkeyboard.gesture.ApplyWordsTask;
import app.ime.softkeyboard.gesture.DetectorCallback;
import app.ime.softkeyboard.gesture.HandwriteDetector;
import ime.app.handwrite.HandWriteService;

import com.vivo.ai.ime.module.api.core.model.WordInfo;

public class HandWriteResultCallback implements WordListCallback {
    public final HandWriteEngineTask task;

    public HandWriteResultCallback(HandWriteEngineTask task) {
        this.task = task;
    }

    @Override
    public void onWordList(ArrayList<WordInfo> words) {
        final HandWriteService.HandWriteListener callback = task.manager.callback;
        // callback is read when results arrive, so if the listener has been cleared in the
        // meantime, the results are dropped.
        if(callback != null) {
            DetectorCallback d = (DetectorCallback)callback;
            HandwriteDetector.getHandler(d.detector)
                    .post(new ApplyWordsTask(d, words));
        }
    }
}

/*
 * Receives the candidate list for a batch of handwriting key codes. It acts only while the
 * engine's lastCommitPending flag is set. In that case it makes the first candidate the composing
 * text. On the full handwriting panel it then posts a task to the keyboard app that toggles the
 * full-mode text view, depending on whether that candidate carries pinyin.
 */
package app.handwrite.fullhw;

import app.data.callback.WordListCallback;
import app.handwrite.input.FullHwInputPresent;
import app.ime.base.KeyboardApp;

import com.vivo.ai.ime.module.api.core.model.WordInfo;

import java.util.ArrayList;

public class CandidateWordCallback implements WordListCallback {
    public final HwEngineTask owner;

    public CandidateWordCallback(HwEngineTask task) {
        owner = task;
    }

    @Override
    public void onWordList(ArrayList<WordInfo> words) {
        // An empty list leaves this freshly constructed WordInfo in place, so the composing text
        // then comes from that default object rather than from a candidate.
        WordInfo word = new WordInfo();
        if (!words.isEmpty()) {
            word = words.get(0);
        }
        if (owner.engine.lastCommitPending) {
            String candidateText = "";
            String pinyin = "";
            // words.get(0) may itself be null; the empty-string defaults are then used, so the
            // composing text is cleared and no pinyin is seen.
            if (word != null) {
                candidateText = word.getWord();
                pinyin = word.pinyin;
            }

            owner.engine.setComposingText(candidateText);

            // Only the full handwriting panel gets the view toggle; any other panel just receives
            // the composing text set above.
            if (owner.engine.inputManager.panelHolder instanceof FullHwInputPresent) {
                if (pinyin != null && !pinyin.isEmpty()) {
                    //隐藏textview
                    KeyboardApp.requireInstance().post(new ShowCandidatesTask(this));
                } else {
                    KeyboardApp.requireInstance().post(new HideCandidatesTask(this));
                }
            }
        }
    }
}

/*
 * Posted by CandidateWordCallback when the top candidate lacks pinyin; it calls
 * FullModeViewUtils.makeTextVisible and ignores its argument.
 */
package app.handwrite.fullhw;

import app.handwrite.fullmode.FullModeViewUtils;

public class HideCandidatesTask implements Runnable {
    public HideCandidatesTask(CandidateWordCallback candidateWordCallback) {
    }

    @Override
    public void run() {
        FullModeViewUtils.getInstance().makeTextVisible();
    }
}

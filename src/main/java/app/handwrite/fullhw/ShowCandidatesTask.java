/*
 * Posted by CandidateWordCallback when the top candidate has pinyin; it calls
 * FullModeViewUtils.hideTextView and ignores its argument.
 */
package app.handwrite.fullhw;

import app.handwrite.fullmode.FullModeViewUtils;

public class ShowCandidatesTask implements Runnable {

    public ShowCandidatesTask(CandidateWordCallback candidateWordCallback) {
    }

    @Override
    public void run() {
        FullModeViewUtils.getInstance().hideTextView();
    }
}

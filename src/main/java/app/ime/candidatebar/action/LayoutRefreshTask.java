/*
 * Runnable that shows the full candidate layout from the first visible item, reading that position
 * when it runs, not when it was created.
 */
package app.ime.candidatebar.action;

import com.vivo.ai.ime.ui.panel.view.candidatebar.CandidateFullLayoutManager;

public class LayoutRefreshTask implements Runnable {
    public final CandidateFullLayoutManager layoutManager;

    public LayoutRefreshTask(CandidateFullLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void run() {
        layoutManager.showFullCandidate(layoutManager.findFirstVisibleItemPosition());
    }
}

/*
 * Runnable that, when run, reloads the candidates of the callback's panel, passing false to the
 * refresh.
 */
package app.ime.candidatebar.action;

import com.vivo.ai.ime.ui.panel.view.candidatebar.CandidateFullView;

public class ViewRefreshTask implements Runnable {
    public final CandidateFullCallback owner;

    public ViewRefreshTask(CandidateFullCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        CandidateFullView.refreshCandidates(owner.view, Boolean.FALSE);
    }
}

/*
 * Holds the full candidate view so that the adapter's click handler can reach it through its
 * action listener.
 */
package app.ime.candidatebar.action;

import com.vivo.ai.ime.ui.panel.view.candidatebar.CandidateFullView;

public class CandidateViewOwner implements CandidateAdapter.CandidateActionListener {
    public final CandidateFullView view;

    public CandidateViewOwner(CandidateFullView view) {
        this.view = view;
    }

}

package app.ime.candidatebar.action;

import com.vivo.ai.ime.ui.panel.view.candidatebar.CandidateFullView;

public class CandidateFullCallback extends CandidateFullView.PageScrollListener {
    public final CandidateFullView view;

    public CandidateFullCallback(CandidateFullView view) {
        // view.super() supplies the enclosing instance that the inner class PageScrollListener needs.
        view.super();
        this.view = view;
    }


}

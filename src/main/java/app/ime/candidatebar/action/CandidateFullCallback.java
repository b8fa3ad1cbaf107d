package app.ime.candidatebar.action;

import com.vivo.ai.ime.ui.panel.view.candidatebar.CandidateFullView;

public class CandidateFullCallback extends CandidateFullView.Callback2 {
    public final CandidateFullView view;

    public CandidateFullCallback(CandidateFullView view) {
        // view.super() supplies the enclosing instance that the inner class Callback2 needs.
        view.super();
        this.view = view;
    }


}

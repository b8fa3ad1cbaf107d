package app.ime.candidatebar.action;

import android.view.View;

import com.vivo.ai.ime.module.api.core.model.WordInfo;
import com.vivo.ai.ime.ui.panel.view.candidatebar.CandidateFullView;

import app.core.loader.VivoCoreEngine;
import app.ime.core.api.PinyinController;
import app.ime.core.api.ResultListener;

public class CandidateItemClickListener implements CandidateFullAdapter.OnItemClickListener {
    public final CandidateFullView view;

    public CandidateItemClickListener(CandidateFullView view) {
        this.view = view;
    }

    /**
     * A self-made word opens the delete dialog unless the result listener is associating. A cloud
     * word goes to the model and is ignored when there is no model. Any other word is chosen.
     */
    public void onItemClick(View view, int position) {
        ResultListener listener = PinyinController.getInstance().getAction();
        if ((listener == null || !((VivoCoreEngine) listener).isAssociating()) && CandidateFullView.getWordInfoOf(this.view, position).source == WordInfo.WordSource.SELFMADE.ordinal()) {
            CandidateFullView.showDeleteDialog(this.view, position);
        } else if (CandidateFullView.getWordInfoOf(this.view, position).isElvoVel()) {
            if (CandidateFullView.modelOf(this.view) != null) {
                CandidateFullView.modelOf(this.view).onCandidateWordChecked(position, CandidateFullView.getWordInfoOf(this.view, position));
            }
        } else {
            CandidateFullView.chooseCandidate(this.view, position);
        }
    }
}

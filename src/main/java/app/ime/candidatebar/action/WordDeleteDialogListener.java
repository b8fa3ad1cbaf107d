package app.ime.candidatebar.action;

import android.content.DialogInterface;

import com.vivo.ai.ime.module.api.core.model.WordInfo;
import com.vivo.ai.ime.ui.panel.view.candidatebar.CandidateFullView;
import com.vivo.ai.ime.vcodeless.PluginAgent;

public class WordDeleteDialogListener implements DialogInterface.OnClickListener {
    public final CandidateFullView view;
    public final WordInfo info;
    public final int position;

    public WordDeleteDialogListener(CandidateFullView view, WordInfo info, int position) {
        this.view = view;
        this.info = info;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The click is reported first. The word is deleted at its position only when a model
        // exists, but the candidates are reloaded either way.
        PluginAgent.onClick(this, dialog, which);
        if (CandidateFullView.modelOf(view) != null) {
            CandidateFullView.modelOf(view).deleteSelfMadeWord(info, position);
        }
        CandidateFullView.refreshCandidates(view, Boolean.valueOf(false));
    }
}

package app.ime.candidatebar.action;

import android.view.View;

import com.vivo.ai.ime.ui.panel.view.candidatebar.CandidateFullView;
import com.vivo.ai.ime.vcodeless.PluginAgent;

import app.skin.bootstrap.SkinModuleImpl;
import app.ime.skin.SkinModuleLocator;

public class CandidateClickListener implements View.OnClickListener {

    public final CandidateFullAdapter owner;
    public final int position;

    public CandidateClickListener(CandidateFullAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Called for every click, even when no item listener is set.
        PluginAgent.onClick(v);
        if (owner.itemClickListener == null) {
            return;
        }
        CandidateItemClickListener clickListener = (CandidateItemClickListener) owner.itemClickListener;
        // Cloud words go to the model's cloud click handler, which is skipped when there is no
        // model. Other words are chosen at this position. In both cases the skin views and
        // keyboard type are refreshed afterwards.
        if (CandidateFullView.getWordInfoOf(clickListener.view, position).isElvoVel()) {
            if (CandidateFullView.modelOf(clickListener.view) != null) {
                (CandidateFullView.modelOf(clickListener.view)).onCandidateWordChecked(position,
                        CandidateFullView.getWordInfoOf(clickListener.view, position));
            }
        } else {
            CandidateFullView.chooseCandidate(clickListener.view,position);
        }

        ((SkinModuleImpl) SkinModuleLocator.INSTANCE.requireInstance()).refreshSkinViews();
        ((SkinModuleImpl) SkinModuleLocator.INSTANCE.requireInstance()).refreshKeyboardType();
    }

}

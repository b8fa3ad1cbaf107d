/*
 * Handles a click on one pinyin item of the candidate adapter. The click is always reported; when
 * the adapter has an action listener, the item at the stored index is also selected in the full
 * view, and the skin views and keyboard type are refreshed.
 */
package app.ime.candidatebar.action;

import android.view.View;

import com.vivo.ai.ime.ui.panel.view.candidatebar.CandidateFullView;
import com.vivo.ai.ime.vcodeless.PluginAgent;

import app.ime.skin.SkinModuleLocator;
import app.skin.bootstrap.SkinModuleImpl;

public class CandidatePageClickListener implements View.OnClickListener {
    public final int index;
    public final CandidateAdapter owner;

    public CandidatePageClickListener(CandidateAdapter owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        PluginAgent.onClick(view);
        // The cast expects the adapter's listener to be a CandidateViewOwner.
        if (owner.listener != null) {
            CandidateFullView.selectPinyinItem(((CandidateViewOwner) owner.listener).view, index);
            ((SkinModuleImpl) SkinModuleLocator.holder.get()).refreshSkinViews();
            ((SkinModuleImpl) SkinModuleLocator.holder.get()).refreshKeyboardType();
        }
    }
}

/*
 * Long-press handler for a CandidateAdapter row that selects the pinyin item at its bound position
 * in the owning view. When the adapter has no listener it returns false, so the press stays
 * unhandled.
 */
package app.ime.candidatebar.action;

import android.view.View;

import com.vivo.ai.ime.ui.panel.view.candidatebar.CandidateFullView;

public class CandidateLongClickListener implements View.OnLongClickListener {

    public final CandidateAdapter adapter;
    public final int position;

    public CandidateLongClickListener(CandidateAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override

    public boolean onLongClick(View v) {
        if (adapter.listener == null) {
            return false;
        }
        // The listener must be a CandidateViewOwner, or this cast throws.
        CandidateFullView.selectPinyinItem(((CandidateViewOwner) adapter.listener).view, position);
        return true;
    }
}

/*
 * On finger down over a CandidateFullAdapter row, selects the candidate at the bound position in
 * the owning view. It always returns false, so the view still receives the event and its normal
 * click and long-click handling continue.
 */
package app.ime.candidatebar.action;

import android.view.MotionEvent;
import android.view.View;

import com.vivo.ai.ime.ui.panel.view.candidatebar.CandidateFullView;

public class CandidateTouchListener implements View.OnTouchListener {

    public final CandidateFullAdapter owner;
    public final int position;

    public CandidateTouchListener(CandidateFullAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the plain first-finger down triggers selection; move and up events pass straight
        // through.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (owner.itemClickListener == null) {
                return false;
            }
            CandidateItemClickListener clickListener = (CandidateItemClickListener) owner.itemClickListener;
            CandidateFullView.selectCandidate(clickListener.view, position);

        }
        return false;
    }
}

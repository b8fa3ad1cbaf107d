/*
 * Long-press handler for a CandidateFullAdapter row that passes the press on as an item click at
 * its bound position. With no item click listener it returns false, so the press stays unhandled.
 */
package app.ime.candidatebar.action;

import android.view.View;

public class CandidateLongPressListener implements View.OnLongClickListener {

    public final CandidateFullAdapter owner;
    public final int position;

    public CandidateLongPressListener(CandidateFullAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        if (owner.itemClickListener == null) {
            return false;
        }
        ((CandidateItemClickListener) owner.itemClickListener).onItemClick(v, position);
        return true;
    }
}

/*
 * Accessibility delegate for CandidateAdapter rows. It announces the row's string whenever any
 * accessibility action is performed on the row, then lets the default handling run. The delegate
 * holds the adapter, the position fixed at bind time, and the holder.
 */
package app.ime.candidatebar.action;

import android.os.Bundle;
import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;

public class ItemAccessibilityDelegate extends AccessibilityDelegateCompat {

    public final CandidateAdapter adapter;
    public final int position;
    public final CandidateAdapter.CandidateViewHolder holder;

    public ItemAccessibilityDelegate(CandidateAdapter adapter, int position, CandidateAdapter.CandidateViewHolder holder) {
        super();
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        // The position is fixed at bind time, so it is checked against the current list.
        if (position < adapter.items.size()) {
            holder.itemView.announceForAccessibility(adapter.items.get(position));
        }
        // The action result comes from the default handling, whether or not anything was
        // announced.
        return super.performAccessibilityAction(host, action, args);
    }
}

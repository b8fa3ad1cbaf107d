/*
 * Tells the grid how many columns each cell spans by reading the adapter's stored segment widths.
 * Positions past that list, such as blank padding cells, span one column, as does every cell when
 * there is no adapter.
 */
package app.ime.candidatebar.action;

import androidx.recyclerview.widget.GridLayoutManager;

import com.vivo.ai.ime.ui.panel.view.candidatebar.CandidateFullView;

public class CandidateSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final CandidateFullView view;

    public CandidateSpanSizeLookup(CandidateFullView view) {
        this.view = view;
    }

    @Override
    public int getSpanSize(int position) {
        if (CandidateFullView.candAdapterOf(view) == null) {
            return 1;
        }
        return (CandidateFullView.candAdapterOf(view).getSegmentWidths().size() > position) ? ((Integer) CandidateFullView.candAdapterOf(view).getSegmentWidths().get(position)).intValue() : 1;
    }
}

/*
 * Maps the view ids of the full candidate panel's switch, previous-page, next-page and return
 * buttons to their label strings, which are read from the panel's context once, in the
 * constructor.
 */
package app.ime.candidatebar.action;

import com.vivo.ai.ime.ui.R;
import com.vivo.ai.ime.ui.panel.view.candidatebar.CandidateFullView;

import java.util.HashMap;

public class ButtonLabelMap extends HashMap<Integer, String> {
    public final CandidateFullView fullView;

    public ButtonLabelMap(CandidateFullView fullView) {
        super();
        this.fullView = fullView;
        put(R.id.btn_switch, fullView.getContext().getString(R.string.full_to_single));
        put(R.id.btn_previous_page, fullView.getContext().getString(R.string.page_previous));
        put(R.id.btn_next_page, fullView.getContext().getString(R.string.page_forward));
        put(R.id.return_btn, fullView.getContext().getString(R.string.back));
    }

}

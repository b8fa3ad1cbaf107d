/*
 * Announces a spoken label whenever an accessibility action is performed on a view, by looking up
 * the view's id in the panel's label map, and then lets the default action handling run.
 */
package app.ime.candidatebar.action;

import android.os.Bundle;
import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;

import com.vivo.ai.ime.ui.panel.view.candidatebar.CandidateFullView;

public class CandidateAccessibilityDelegate extends AccessibilityDelegateCompat {
    public final CandidateFullView view;

    public CandidateAccessibilityDelegate(CandidateFullView view) {
        super();
        this.view = view;
    }

    @Override
    public boolean performAccessibilityAction(View v, int action, Bundle args) {
        // A view whose id has no entry gets no announcement, but its action still runs; the cast
        // expects the map's values to be strings.
        String desc = (String) CandidateFullView.labelMapOf(view).get(v.getId());
        if (desc != null) {
            v.announceForAccessibility(desc);
        }
        return super.performAccessibilityAction(v, action, args);
    }
}

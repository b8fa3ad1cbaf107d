/*
 * Accessibility delegate for CandidateFullAdapter rows. It announces the WordInfo captured at
 * construction when the row is asked to take accessibility focus.
 */
package app.ime.candidatebar.action;

import android.os.Bundle;
import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;

import com.vivo.ai.ime.module.api.core.model.WordInfo;

public class WordAccessibilityDelegate extends AccessibilityDelegateCompat {

    public final CandidateFullAdapter.CandidateViewHolder holder;
    public final WordInfo word;

    public WordAccessibilityDelegate(CandidateFullAdapter adapter, CandidateFullAdapter.CandidateViewHolder holder, WordInfo word) {
        super();
        this.holder = holder;
        this.word = word;
    }

    @Override
    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        // 64 为获取无障碍焦点的动作
        if (action == 64) {
            holder.itemView.announceForAccessibility(word.getWord());
            // Returns true without calling super, so the default handling of that action is
            // skipped.
            return true;
        }
        // All other actions get the default handling.
        return super.performAccessibilityAction(host, action, args);
    }

}

/*
 * Confirms a candidate delete from a dialog by reporting the click, having the bar delete the
 * stored word, then refreshing its scroll view's candidates.
 */
package app.ime.candidatebar.action

import android.content.DialogInterface
import com.vivo.ai.ime.ui.panel.view.candidatebar.CandidateBar
import com.vivo.ai.ime.vcodeless.PluginAgent

class ConfirmClickListener(
    private val clickListener: CandidateBar.CandidateClickListener
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        PluginAgent.onClick(this, dialog, which)
        // The cast throws unless the listener passed in is a CandidateSelection.
        with(clickListener as CandidateSelection) {
            bar.onDeleteConfirmed(info, position)
            bar.scrollView?.updateCandidates(false, false)
        }
    }
}

/*
 * Handles a dialog button by reporting the click to PluginAgent and then dropping the bar's
 * reference to its dialog.
 */
package app.ime.candidatebar.action

import android.content.DialogInterface
import com.vivo.ai.ime.ui.panel.view.candidatebar.CandidateBar
import com.vivo.ai.ime.vcodeless.PluginAgent

class ClearClickListener(
    private val bar: CandidateBar
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        PluginAgent.onClick(this, dialog, which)
        bar.dialog = null
    }
}

/*
 * Passes a tapped cell's click to PluginAgent, then commits the clip's text through the IME panel
 * service; nothing is committed when no listener was set.
 */
package app.clipboard.ui

import android.view.View
import app.ime.holder.ImePanelService
import com.vivo.ai.ime.vcodeless.PluginAgent

class ItemClickListener(
    private val holder: ClipboardAdapter.ClipViewHolder,
    private val listener: ClipboardAdapter.ItemListener?,
    private val item: ClipData
) : View.OnClickListener {

    override fun onClick(v: View) {
        PluginAgent.onClick(v);

        if (listener == null) return
        holder.adapterPosition

        //Send ime to commit text directly
        ImePanelService.imePanel.commitText(item.content)
    }
}

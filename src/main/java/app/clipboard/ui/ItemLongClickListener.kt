/*
 * On long press, opens the select dialog with the clip's text, its lock state and a SelectCallback
 * holding the clip and its adapter position. The listener must be a ClipboardItemListener, or the
 * cast throws.
 */
package app.clipboard.ui

import android.view.View
import com.vivo.ai.ime.setting.view.clipboard.ClipboardSelectDialog

class ItemLongClickListener(
    private val holder: ClipboardAdapter.ClipViewHolder,
    private val listener: ClipboardAdapter.ItemListener?,
    private val item: ClipData
) : View.OnLongClickListener {

    override fun onLongClick(v: View): Boolean {
        listener?.let {
            //Show select dialog
            val content = item.content
            val lock = item.isLock
            val position = holder.adapterPosition
            val clipboardItemListener = it as ClipboardItemListener
            ClipboardSelectDialog.show(
                clipboardItemListener.view.context, content, lock,
                SelectCallback(clipboardItemListener, item, position)
            )
        }
        // The long press is consumed even when there is no listener.
        return true
    }
}

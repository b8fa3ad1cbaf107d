/*
 * Handles the select dialog's choices for one clip: delete goes through the view's delete dialog,
 * look shows the full text, and a lock change goes to the database first. Only a successful update
 * changes the in-memory clip and refreshes its cell at the stored position. A refused lock shows
 * the limit toast and leaves both unchanged.
 */
package app.clipboard.ui

import android.widget.Toast
import app.util3.ToastUtils
import com.vivo.ai.ime.setting.R
import com.vivo.ai.ime.setting.view.clipboard.ClipboardSelectDialog
import com.vivo.ai.ime.setting.view.clipboard.ClipboardView

class SelectCallback(
    private val listener: ClipboardItemListener,
    private val item: ClipData,
    private val position: Int
) : ClipboardSelectDialog.SelectCallback {

    /** Asks to delete this clip. */
    override fun onDelete() {
        listener.view.showDeleteDialog(item.content)
    }

    /** Shows the clip's whole text. */
    override fun onLook() {
        ClipboardView.showDetail(listener.view, item.content)
    }

    override fun onLockChanged(`val`: Boolean) {
        //Lock/Unlock
        val result = ClipboardDatabase.instance
            .updateLock(item.content,if (`val`) 1 else 0)

        //Failed
        if (!result) {
            ToastUtils.showTextToast(
                listener.view.context,
                listener.view.context.resources
                    .getString(R.string.clipboard_lock_limit),
                Toast.LENGTH_SHORT
            )
            return
        }

        //Update dialog view
        item.isLock = `val`
        // The position was captured when the dialog opened.
        listener.view.adapter
            .notifyItemChanged(position)

        //Tip if lock
        if (`val`) {
            ToastUtils.showTextToast(
                listener.view.context,
                listener.view.context.resources
                    .getString(R.string.clipboard_lock_tip),
                Toast.LENGTH_SHORT
            )
        }
    }
}

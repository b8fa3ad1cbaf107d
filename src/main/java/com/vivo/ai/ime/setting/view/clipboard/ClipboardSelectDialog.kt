/*
 * Shows a small action menu for one clipboard entry: the entry's text, then delete, view and
 * lock-or-unlock rows. The constructor inflates the layout, reflects the lock state and tags each
 * row's click listener with a code. showDialog() then hosts the view in an AlertDialog over the
 * keyboard. The companion keeps one instance in a shared slot, so show() does nothing until
 * dismissDialog() or dismissCurrent() clears it.
 */
package com.vivo.ai.ime.setting.view.clipboard

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.clipboard.ui.SelectDialogCancelListener
import app.util3.CommonUtils
import app.util3.DisplayUtils
import com.vivo.ai.ime.setting.R
import unnamed.SelectDialogClickListener

class ClipboardSelectDialog(
    c: Context, var content: String,
    var isLock: Boolean, var callback: SelectCallback
) :
    LinearLayout(c) {
    private var dialog: AlertDialog? = null

    init {
        LayoutInflater.from(c).inflate(R.layout.clipboard_select_dialog, this)
        val tvContent = findViewById<TextView>(R.id.view_title)!!
        val deleteLayout = findViewById<LinearLayout>(R.id.layout_delete)!!
        val lookLayout = findViewById<LinearLayout>(R.id.layout_look)!!
        val lockLayout = findViewById<LinearLayout>(R.id.layout_lock)!!
        val mLockIcon = findViewById<ImageView>(R.id.image_view_lock)!!
        val mLockText = findViewById<TextView>(R.id.tv_lock)!!
        tvContent.setText(content)
        // The icon's selected state is the inverse of isLock. A locked entry also swaps the label
        // to the unlock string, while an unlocked one keeps the layout's default label.
        mLockIcon.isSelected = !isLock
        if (isLock) {
            mLockText.text = c.resources.getString(
                R.string.clipboard_unlock
            )
        }
        // Codes 0, 1 and 2 identify the delete, look and lock rows to the shared listener class.
        deleteLayout.setOnClickListener(
            SelectDialogClickListener(
                0, this
            )
        )
        lookLayout.setOnClickListener(
            SelectDialogClickListener(
                1, this
            )
        )
        lockLayout.setOnClickListener(
            SelectDialogClickListener(
                2, this
            )
        )
    }

    fun showDialog() {
        dialog = AlertDialog.Builder(context).create()

        if (CommonUtils.isOverseas() && !DisplayUtils.isAtLeastO()) {
            // The type has to be set before show(); the !! here throws if the newly created dialog
            // has no window.
            dialog!!.window!!.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT)
        } else {
            dialog!!.window!!.setType(WindowManager.LayoutParams.TYPE_INPUT_METHOD_DIALOG)
        }
        dialog!!.setView(this)
        dialog!!.setCancelable(false)
        dialog!!.setCanceledOnTouchOutside(true)
        dialog!!.setOnCancelListener(SelectDialogCancelListener(this))
        dialog!!.show()
    }

    interface SelectCallback {
        fun onDelete()
        fun onLook()
        fun onLockChanged(`val`: Boolean)
    }
    companion object {
        private var instance: ClipboardSelectDialog? = null
        fun show(c: Context, content: String, locked: Boolean, callback: SelectCallback) {
            instance?: kotlin.run {
                instance = ClipboardSelectDialog(c, content, locked, callback)
                instance!!.showDialog()
            }
        }
        fun dismissDialog(dialog: ClipboardSelectDialog) {
            dialog.dialog?.run {
                if (isShowing) {
                    dialog.dialog?.dismiss()
                }
            }
            // Clearing the slot lets the next show() build a new menu with fresh content and lock
            // state.
            instance = null
        }
        fun dismissCurrent() {
            instance?.run {
                dismissDialog(this)
            }
        }

    }
}

/*
 * Shows one confirm-or-cancel delete prompt in an AlertDialog over the keyboard. The constructor
 * inflates the layout and wires both buttons, and showDialog() then hosts the view in the dialog.
 * The companion keeps at most one instance in a shared slot. show() returns silently while that
 * slot is filled, so dismissDialog() or dismissCurrent() must run before a new prompt can open.
 */
package com.vivo.ai.ime.setting.view.clipboard

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import app.clipboard.ui.DeleteDialogCancelListener
import app.util3.CommonUtils
import app.util3.DisplayUtils
import com.vivo.ai.ime.setting.R
import unnamed.ClipboardDeleteConfirmListener

class ClipboardDeleteDialog(c: Context, var type: Int, var callback: DeleteCallback) :
    LinearLayout(c) {
    private var dialog: AlertDialog? = null

    init {
        val inflant = LayoutInflater.from(c)
        inflant.inflate(R.layout.clipboard_delete_dialog, this)
        val continueButton = findViewById<TextView>(R.id.check_continue)!!
        val cancelButton = findViewById<TextView>(R.id.check_cancel)!!
        val tvTitle = findViewById<TextView>(R.id.popup_title)!!
        val tvContent = findViewById<TextView>(R.id.popup_content)!!
        // Type 1 replaces the layout's default title and content texts
        if (type == 1) {
            tvTitle.text = c.resources.getString(R.string.clipboard_delete)
            tvContent.text = c.resources.getString(R.string.clipboard_delete_tip)
        }
        // The listener gets this view plus a code: 0 for the continue button, 1 for cancel.
        continueButton.setOnClickListener(ClipboardDeleteConfirmListener(0, this))
        cancelButton.setOnClickListener(ClipboardDeleteConfirmListener(1, this))
    }

    fun showDialog() {
       dialog = AlertDialog.Builder(context).create()
        // The window type must be set before show(). Overseas builds below Android O use the
        // system alert type; every other case uses the input method dialog type.
        if (CommonUtils.isOverseas() && !DisplayUtils.isAtLeastO()) {
            dialog?.window?.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT)
        } else {
            dialog?.window?.setType(WindowManager.LayoutParams.TYPE_INPUT_METHOD_DIALOG)
        }
        dialog?.setView(this)
        dialog?.setCancelable(false)
        // A touch outside the dialog cancels it, which runs the cancel listener set on the next
        // line.
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.setOnCancelListener(DeleteDialogCancelListener(this))
        dialog!!.show()
    }

    interface DeleteCallback
    companion object{
        private var instance: ClipboardDeleteDialog? = null
        fun show(c: Context, type: Int, callback: DeleteCallback) {
            instance?: kotlin.run {
                instance = ClipboardDeleteDialog(c, type, callback)
                instance!!.showDialog()
            }
        }
        @JvmStatic
        fun dismissDialog(dialog: ClipboardDeleteDialog) {
            dialog.dialog?.run {
                if (isShowing) {
                    dialog.dialog?.dismiss()
                }
            }
            // The slot is cleared even if the dialog was never showing, so the next show() builds
            // a fresh instance.
            instance = null
        }
        fun dismissCurrent() {
            instance?.run {
                dismissDialog(this)
            }
        }
    }
}

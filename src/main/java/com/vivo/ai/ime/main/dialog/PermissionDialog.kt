/*
 * Companion helpers close a tracked dialog view. dismiss closes its AlertDialog if it is showing
 * and always clears the singleton, while dismissInstance acts only when a singleton exists.
 */
package com.vivo.ai.ime.main.dialog

import android.app.AlertDialog
import android.widget.LinearLayout

class PermissionDialog protected constructor() : LinearLayout(null) {
    private var dialog: AlertDialog? = null

    companion object {
        private var instance: PermissionDialog? = null
        fun dismiss(inst: PermissionDialog) {
            inst.dialog?.let {
                if (it.isShowing) inst.dialog?.dismiss()
            }
            instance = null
        }

        fun dismissInstance() {
            instance?.let { dismiss(it) }
        }
    }
}

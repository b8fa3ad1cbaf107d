package app.clipboard.ui

import com.vivo.ai.ime.setting.view.clipboard.ClipboardDeleteDialog
import com.vivo.ai.ime.setting.view.clipboard.ClipboardView

/**
 * Carries the clipboard view and the text of the clip to delete.
 */
class DeleteCallback(private val view: ClipboardView, private val data: String) : ClipboardDeleteDialog.DeleteCallback

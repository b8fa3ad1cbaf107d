package app.clipboard.ui

import com.vivo.ai.ime.setting.view.clipboard.ClipboardDeleteDialog
import com.vivo.ai.ime.setting.view.clipboard.ClipboardView

/**
 * Carries the clipboard view and the text of the clip to delete (null: every unlocked clip).
 */
class DeleteCallback(@JvmField val view: ClipboardView, @JvmField val content: String?) : ClipboardDeleteDialog.DeleteCallback

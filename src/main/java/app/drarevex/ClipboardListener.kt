/*
 * Watches the system clipboard, saves each new non-blank copied text as a quick phrase, and offers
 * it as a candidate in the candidate bar when the current input type allows it. register must run
 * first; until then clipboardManager is null and readClipText returns null. onPrimaryClipChanged
 * stamps lastCopyTime and calls sendClipCandidate. That call either posts a ClipCommitTask or,
 * when the offer is no longer valid, posts a RefreshCandidateTask to clear a shown clipboard
 * candidate.
 */
package app.drarevex

import android.content.ClipboardManager
import android.content.Context
import app.core.config.InputPanelImpl
import app.core.config.InputPresentManager
import app.ime.holder.ImeNavService
import app.ime.holder.ImePanelService
import app.ime.setting.ImeSettingLocator
import app.ime.settings.SettingsServiceImpl
import app.handwriting.CandidatePresenter

internal class ClipboardListener : ClipboardManager.OnPrimaryClipChangedListener {
    /**
     * Window in milliseconds (two minutes) after the last copy during which the clipboard text is
     * still offered.
     */
    private val timeoutMillis = 120000
    private var clipboardManager: ClipboardManager? = null
    private var sending = false
    private var lastCopyTime: Long = 0
    private var lastText: String? = null

    override fun onPrimaryClipChanged() {
        val clipText = readClipText()
        // Text equal to the last offered text is skipped entirely, including the quick-phrase
        // save.
        if (clipText != null && clipText != lastText) {
            val settingService = ImeSettingLocator.getSettingService() as SettingsServiceImpl
            settingService.addQuickPhrase(clipText)
            // The quick phrase is saved even for a disallowed input type; only the candidate offer
            // is skipped.
            if (!isAllowedInputType) {
                return
            }
            lastCopyTime = System.currentTimeMillis()
            sendClipCandidate()
        }
    }

    val isAllowedInputType: Boolean
        get() {
            // input types in which copied text is offered as a candidate
            val allowedTypes = arrayOf(2, 1, 4, 11, 12, 5, 6, 8, 17, 18, 16)
            val navService = ImeNavService.imeNav as InputPresentManager
            return allowedTypes.contains(navService.getCurrentPresentType())
        }

    /**
     * Re-reads the clipboard rather than taking text as a parameter, so it acts on the clipboard's
     * current content.
     */
    fun sendClipCandidate() {
        val panel = (ImePanelService.imePanel as InputPanelImpl).getPanelView()
        if (panel == null) {
            return
        }
        val clipText = readClipText()
        val navService = ImeNavService.imeNav as InputPresentManager
        // Example: a copy at time t and a call at t + 119999 ms pass the time check, but a call at
        // t + 120000 ms fails it, and the refresh branch runs instead.
        val validInput = navService.isCurrentShown() &&
                (System.currentTimeMillis() - lastCopyTime < timeoutMillis) &&
                isAllowedInputType
        if (validInput && clipText != null) {
            lastText = clipText
            val presenter = panel as CandidatePresenter
            // The task is posted, not run here, and rechecks that this panel is still current when
            // it runs.
            presenter.candidateBar?.postCandidateAction(ClipCommitTask(this, panel, clipText))
            return
        }
        // Reached when the offer is invalid or the clipboard holds no usable text; a shown
        // candidate of type 2001, the tag ClipCommitTask commits with, is cleared.
        val presenter = panel as CandidatePresenter
        val currentType = presenter.candidateBar?.smartInputType
        if (currentType == 2001) {
            presenter.candidateBar?.postCandidateAction(
                RefreshCandidateTask(panel)
            )
        }
    }

    /**
     * Returns null before register, when there is no clip or item, when the item has no text, or
     * when any exception is thrown; only the first item is read.
     */
    fun readClipText(): String? {
        try {
            val manager = clipboardManager ?: return null
            val clip = manager.primaryClip ?: return null
            val item = clip.getItemAt(0) ?: return null
            val text = item.text ?: return null
            // Whitespace-only text yields null, but other text is returned untrimmed, so "  ab "
            // comes back unchanged.
            return if (text.toString().trim().isEmpty()) null else text.toString()
        } catch (ignored: Exception) {
        }
        return null
    }

    /**
     * The clipboard service is looked up only while the field is null; if the as? cast fails, the
     * field stays null and no listener is added.
     */
    fun register(context: Context) {
        if (clipboardManager == null) {
            clipboardManager = context.getSystemService("clipboard") as? ClipboardManager
        }
        clipboardManager?.addPrimaryClipChangedListener(this)
    }

    companion object {
        val instance: ClipboardListener by lazy(ClipboardFactory)
        /**
         * Lets ClipCommitTask set the private sending flag after it commits.
         */
        fun setSending(listener: ClipboardListener, value: Boolean) {
            listener.sending = value
        }
    }
}

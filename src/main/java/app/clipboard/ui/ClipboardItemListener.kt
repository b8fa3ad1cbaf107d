/*
 * Gives item handlers the ClipboardView they act on, through view.
 */
package app.clipboard.ui

import com.vivo.ai.ime.setting.view.clipboard.ClipboardView

class ClipboardItemListener(val view: ClipboardView) : ClipboardAdapter.ItemListener

/*
 * Connects a TranslateView to the edit text's selection-change callback and exposes it as a plain
 * field to Java callers.
 */
package app.translate.ui.switchdialog

import com.vivo.ai.ime.ui.panel.view.translate.view.TranslateEditText
import com.vivo.ai.ime.ui.panel.view.translate.view.TranslateView

class TranslateInputCallback(@JvmField val translateView: TranslateView)
    : TranslateEditText.OnSelectionChangeListener

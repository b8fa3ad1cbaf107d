/*
 * An enter key whose release sends its own key code to the handwriting key responder singleton.
 */
package com.vivo.ai.ime.handwrite.generalhandwrite.view

import android.content.Context
import android.util.AttributeSet

import app.handwrite.fullhw.HwKeyEventResponser

import com.vivo.ai.ime.ui.skin.view.SoftKeyEnterView

class HwSoftKeyEnterText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SoftKeyEnterView(context, attrs, defStyleAttr) {

    /**
     * super.onRelease is not called, so the base class's release handling does not run for this
     * key.
     */
    override fun onRelease() {
        HwKeyEventResponser.getInstance().handleKeyCode(getKeyCode())
    }
}

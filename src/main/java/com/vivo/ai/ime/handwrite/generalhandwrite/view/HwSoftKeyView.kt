/*
 * A soft key view whose release, instead of the base key handling, sends its key code to the
 * shared handwriting key event responder singleton.
 */
package com.vivo.ai.ime.handwrite.generalhandwrite.view

import android.content.Context
import android.util.AttributeSet
import app.handwrite.fullhw.HwKeyEventResponser
import com.vivo.ai.ime.ui.skin.view.SoftKeyView

open class HwSoftKeyView
@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : SoftKeyView(context, attrs, defStyleAttr) {
    override fun onRelease() {
        HwKeyEventResponser.getInstance().handleKeyCode(getKeyCode())
    }
}

/*
 * A soft key whose label and sub-label can be changed at runtime through its render, and which
 * ignores touches while it is disabled.
 */
package com.vivo.ai.ime.ui.skin.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import app.keyboard.icon.KeyIconDrawer

open class SoftKeyEnterView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : SoftKeyView(context, attrs, defStyleAttr) {
    fun updateLabels(label: String?, subLabel: String?) {
        // A non-null render must be a KeyIconDrawer, or the cast fails.
        if (getMRender() != null) {
            (getMRender() as KeyIconDrawer).applyStyle(label, subLabel)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false skips SoftKeyView's handling, so a disabled key gets no checked state,
        // sound or animation.
        return if (isEnabled()) {
            super.onTouchEvent(event)
        } else {
            false
        }
    }
}

/*
 * A text view that, when the autoScaleTextSize XML attribute is set, rescales its starting text
 * size once in the constructor using the keyboard's candidate-height scaling. It also applies
 * night mode if that is enabled.
 */
package com.vivo.ai.ime.ui.skin.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import app.ime.layout.ImeLayoutUtils
import app.util3.NightModeUtils
import com.vivo.ai.ime.ui.R

/**
 *  皮肤渲染使用的TextView，传入的textSize 可自适应键盘字体大小
 *
 */
open class SkinTextView @kotlin.jvm.JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * 表示字体是否自适应键盘
     */
    private var mAutoScaleText = false

    init {
        if (attrs != null) {
            val array = context.obtainStyledAttributes(attrs, R.styleable.SkinTextView)
            mAutoScaleText = array.getBoolean(R.styleable.SkinTextView_autoScaleTextSize, false)
            array.recycle()
            // Scaling happens only here, so later setTextSize calls are not rescaled. The pixel
            // size is cut to an Int before scaling, so 14.7 px is treated as 14.
            if (mAutoScaleText) {
                setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    ImeLayoutUtils.scaleCandidateHeight(textSize.toInt()).toFloat()
                )
            }
        }
        if (NightModeUtils.isNightModeEnabled()) {
            NightModeUtils.setViewNightMode(this, 0)
        }
    }
}

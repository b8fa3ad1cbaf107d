/*
 * An image view that, when the autoScaleImage XML attribute is set, draws its drawable enlarged or
 * shrunk by the keyboard's candidate-height scaling and centred in the view. The flag is read once
 * in the constructor, and each later layout pass rebuilds the image matrix from the drawable's
 * intrinsic size and the current view size.
 */
package com.vivo.ai.ime.ui.skin.view

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import app.ime.layout.ImeLayoutUtils
import app.util3.NightModeUtils
import com.vivo.ai.ime.ui.R

/**
 *  皮肤使用的ImageView组件，传入的图片可适配皮肤
 *
 */
open class SkinImageView @kotlin.jvm.JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * 表示图片是否自适应键盘宽度加载显示
     */
    private var mAutoScaleImage = false

    init {
        // Views built in code pass no attributes, so auto-scaling stays off for them.
        if (attrs != null) {
            val array =
                context.obtainStyledAttributes(attrs, R.styleable.SkinImageView, 0, 0)
            mAutoScaleImage =
                array.getBoolean(R.styleable.SkinImageView_autoScaleImage, false)
            array.recycle()
        }

        // In night mode the view is passed to the night-mode helper once, right after
        // construction.
        if (NightModeUtils.isNightModeEnabled()) {
            NightModeUtils.setViewNightMode(this, 0)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (mAutoScaleImage && drawable != null) {
            // The image matrix only takes effect under the MATRIX scale type, so it is set again
            // on each scaled layout pass.
            scaleType = ImageView.ScaleType.MATRIX
            val drawable = drawable
            val scaledW = ImeLayoutUtils.scaleCandidateHeight(drawable.intrinsicWidth)
            val scaledH = ImeLayoutUtils.scaleCandidateHeight(drawable.intrinsicHeight)
            // These offsets centre the scaled image. For example, a view width of 100 and a scaled
            // width of 60 give 20. The offset is negative when the image is larger than the view.
            val translateX = (width - scaledW) / 2F
            val translateY = (height - scaledH) / 2F
            // The factor comes from the width alone and is used for both axes. For example, an
            // intrinsic width of 40 scaled to 60 gives 1.5.
            val scale = scaledW * 1.0F / drawable.intrinsicWidth
            val matrix = Matrix()
            matrix.postScale(scale, scale)
            matrix.postTranslate(translateX, translateY)
            imageMatrix = matrix
        }
    }

}

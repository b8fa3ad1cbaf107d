/*
 * Computes the scale factors and top-left offsets that place an image inside a container for an
 * ImageView.ScaleType. It stores the results in its public fields for callers to read after
 * computeScale. In uniform modes, scaleByWidth tells whether the width ratio set the scale.
 */
package app.util2

import android.widget.ImageView

class ImageScaler {
    var scaleX = 1.0F
    var scaleY = 1.0F
    var offsetX = 0.0F
    var offsetY = 0.0F
    var scaleByWidth = false
    fun computeScale(
        containerW: Float, containerH: Float,
        imageW: Float, imageH: Float, scaleType: ImageView.ScaleType
    ) {
        // A zero size returns before the reset, keeping the previous results and avoiding division
        // by zero.
        if (containerW == 0f || containerH == 0f || imageW == 0f || imageH == 0f) {
            return
        }
        scaleX = 1.0f
        scaleY = 1.0f
        offsetX = 0f
        offsetY = 0f
        scaleByWidth = false

        // Centering offsets for the unscaled image, negative when the image is larger than the
        // container.
        val dx = (containerW - imageW) / 2f
        val dy = (containerH - imageH) / 2f
        val imageRatio = imageW / imageH
        val viewRatio = containerW / containerH
        // Per-axis container-to-image ratios: a 200x100 image in a 100x100 container gives sx 0.5
        // and sy 1.
        val sy = containerH / imageH
        val sx = containerW / imageW
        when (scaleType) {
            ImageView.ScaleType.CENTER -> {
                offsetX = dx
                offsetY = dy
            }

            ImageView.ScaleType.CENTER_CROP -> {
                // The larger ratio fills the container. In the example, imageRatio 2 beats
                // viewRatio 1, so the scale is 1 and offsetX is -50, cropping both sides.
                if (imageRatio > viewRatio) {
                    scaleByWidth = false
                    scaleX = sy
                    scaleY = sy
                    offsetX = (containerW - (imageW * scaleX)) / 2.0f
                } else {
                    scaleByWidth = true
                    scaleX = sx
                    scaleY = sx
                    offsetY = (containerH - (imageH * scaleY)) / 2.0f
                }

            }

            ImageView.ScaleType.CENTER_INSIDE -> {
                // Images strictly smaller on both axes stay unscaled and centered, and others fit
                // as in FIT_CENTER.
                if (imageW < containerW && imageH < containerH) {
                    offsetX = dx
                    offsetY = dy
                } else if (imageRatio > viewRatio) {
                    scaleByWidth = true
                    scaleX = sx
                    scaleY = sx
                    offsetY = (containerH - (imageH * scaleY)) / 2.0f
                } else {
                    scaleByWidth = false
                    scaleX = sy
                    scaleY = sy
                    offsetX = (containerW - (imageW * scaleX)) / 2.0f
                }
            }

            ImageView.ScaleType.FIT_CENTER -> {
                // The smaller ratio fits the whole image: the example scales by 0.5 to 100x50 with
                // offsetY 25.
                if (imageRatio > viewRatio) {
                    scaleByWidth = true
                    scaleX = sx
                    scaleY = sx
                    offsetY = (containerH - (imageH * scaleY)) / 2.0f
                } else {
                    scaleByWidth = false
                    scaleX = sy
                    scaleY = sy
                    offsetX = (containerW - (imageW * scaleX)) / 2.0f
                }
            }

            // Uses the same scale as FIT_CENTER, but the offsets stay 0, aligning the image
            // top-left.
            ImageView.ScaleType.FIT_START -> {
                if (imageRatio > viewRatio) {
                    scaleByWidth = true
                    scaleX = sx
                    scaleY = sx
                } else {
                    scaleByWidth = false
                    scaleX = sy
                    scaleY = sy
                }
            }

            // All spare space goes into one offset, aligning the image bottom or right, so the
            // example gets offsetY 50.
            ImageView.ScaleType.FIT_END -> {
                if (imageRatio > viewRatio) {
                    scaleByWidth = true
                    scaleX = sx
                    scaleY = sx
                    offsetY = containerH - (imageH * scaleY)
                } else {
                    scaleByWidth = false
                    scaleX = sy
                    scaleY = sy
                    offsetX = containerW - (imageW * scaleX)
                }
            }

            // Each axis is stretched independently, so the aspect ratio can change.
            ImageView.ScaleType.FIT_XY -> {
                val max = Math.max(sx, sy)
                scaleByWidth = sx > sy
                scaleX = sx
                scaleY = sy
            }

            else -> {
                // MATRIX, the remaining scale type, falls back to width-based uniform scaling with
                // no offset.
                scaleByWidth = true
                scaleX = sx
                scaleY = sx
            }
        }

    }
}

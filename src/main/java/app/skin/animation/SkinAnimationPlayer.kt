/*
 * Plays one skin animation image inside a JoviAnimationView. start reads the image bytes for the
 * attribute path, taking them from assets or the SD card according to the current theme's origin.
 * It then builds a scaled, sized and positioned ImageView and lets Glide decode the bytes into it.
 * The started flag links the two calls: only a start that passed the path and theme checks reports
 * onStart, loads the image and adds the view, and only then does stop report onPause and stop
 * webpDrawable. stop empties the container whether or not start succeeded.
 */
package app.skin.animation

import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import app.component.attribute.AnimationItemAttribute
import app.ime.skin.script.AnimationListener
import app.skin.bootstrap.SkinModuleImpl
import app.ime.skin.SkinModuleLocator
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.vivo.ai.ime.module.api.skin.animation.JoviAnimationView
import media.cache.MediaCache

/**
 * 在动画视图中播放皮肤动画图片
 *
 */
class SkinAnimationPlayer(
    var context: Context?,
    var joviAnimationView: JoviAnimationView,
    var animationAttribute: AnimationItemAttribute,
    var listener: AnimationListener?
) :
    AnimationHandler {

    /**
     * A new view is built on each start that passes its checks and stays null until then.
     */
    var imageView: ImageView? = null

    var layoutParams: RelativeLayout.LayoutParams? = null
    var imageBytes: ByteArray? = null
    /**
     * start never assigns this. stop halts it, but only after a start that succeeded.
     */
    var webpDrawable: WebpDrawable? = null
    var started: Boolean = false

    override fun start() {
        // This is reset first, so a start that fails its checks leaves it false and skips loading.
        started = false
        // Without multi, earlier animations are removed. With multi, this view is stacked on top
        // of them.
        if (!animationAttribute.multi) {
            joviAnimationView.removeAllViews()
        }
        animationAttribute = animationAttribute
        val skinModule = SkinModuleLocator.holder.getModule() as SkinModuleImpl
        val themeInfo = skinModule.loadCurrentThemeInfo()
        // An empty path or missing theme info shows nothing and leaves started false.
        if (!TextUtils.isEmpty(animationAttribute.path) && themeInfo != null) {
            // 按主题来源读取图片数据
            when (themeInfo.getmThemeOrigin()) {
                0 -> {
                    imageBytes = animationAttribute.path?.let {
                        MediaCache.instance.readAssetBytes(
                            context, it
                        )
                    }
                }
                1 -> {
                    imageBytes = animationAttribute.path?.let {
                        MediaCache.instance.readSdcardFile(
                            context, it
                        )
                    }
                }
            }
            imageView = ImageView(context)
            imageView?.scaleX = animationAttribute.scale.toFloat()
            imageView?.scaleY = animationAttribute.scale.toFloat()
            if (animationAttribute.scale >= 0) {
                // scaleType is used as an index into the ScaleType values, so it must be one of
                // their positions.
                imageView?.scaleType = ImageView.ScaleType.values()[animationAttribute.scaleType]
            }

            // The explicit size is used only when both sides are positive. For example, width 200
            // with height 0 gives MATCH_PARENT on both sides.
            layoutParams = RelativeLayout.LayoutParams(
                if (animationAttribute.width > 0 && animationAttribute.height > 0) animationAttribute.width else ViewGroup.LayoutParams.MATCH_PARENT,
                if (animationAttribute.width > 0 && animationAttribute.height > 0) animationAttribute.height else ViewGroup.LayoutParams.MATCH_PARENT
            )

            // x and y mark the centre. For example, x 300 with width 200 places the left edge at
            // 200, and the integer halving turns width 201 into 100.
            if (animationAttribute.x >= 0 && animationAttribute.y >= 0) {
                imageView?.x = animationAttribute.x.toFloat() - animationAttribute.width / 2
                imageView?.y = animationAttribute.y.toFloat() - animationAttribute.height / 2
            }

            if (animationAttribute.interrupt) {
                joviAnimationView.setOnTouchListener(TouchCancelListener(this))
            }
            started = true
        }

        if (started) {
            listener?.onStart()
            Glide.with(context!!).asDrawable().load(imageBytes)
                .addListener(DrawableLoadListener(this))
                .into(imageView!!)
            joviAnimationView.addView(imageView, layoutParams)
        }
    }

    override fun stop() {
        if (context != null && imageView != null) {
            // The pending or finished Glide load is released before the views are removed.
            Glide.with(context!!).clear(imageView!!)
        }
        if (started) {
            listener?.onPause()
            this.webpDrawable?.stop()
        }

        // This runs even without a successful start and also drops any stacked multi animations.
        joviAnimationView.removeAllViews()
        imageBytes = null
    }

    fun setLoopCount(animation: WebpDrawable, loopCount: Int) {
        animation.setLoopCount(loopCount)
    }
}

/*
 * Loads a gif named by an animation attribute into a GifImageView while the object is being built,
 * then adds it to a shared container and plays it when start is called. The constructor does all
 * the setup. It reads the bytes according to the current theme's origin and sets the loop count,
 * speed, scale type, size and centre position. It attaches a completion listener and, when asked,
 * a touch listener, and sets ready only if all of this succeeded. start does nothing unless ready;
 * stop pauses through the listener, recycles the drawable and empties the whole container.
 */
package app.skin.animation

import android.content.Context
import android.text.TextUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import app.component.attribute.AnimationItemAttribute
import app.ime.skin.SkinModuleLocator
import app.ime.skin.script.AnimationListener
import app.skin.bootstrap.SkinModuleImpl
import app.util.TextUtil
import com.vivo.ai.ime.module.api.skin.animation.JoviAnimationView
import pl.droidsonroids.gif.GifDrawable
import media.cache.MediaCache
import pl.droidsonroids.gif.GifImageView
import java.io.IOException

class GifAnimation(
    context: Context?,
    container: JoviAnimationView,
    animationAttribute: AnimationItemAttribute,
    listener: AnimationListener?
) : AnimationHandler {
    private var gifView: GifImageView? = null
    var gifDrawable: GifDrawable? = null
    private var container: JoviAnimationView? = null
    /**
     * Set only at the end of a successful load, so a missing file, an unknown theme origin or a
     * decode error leaves start with nothing to show.
     */
    private var ready = false
    private var listener: AnimationListener? = null
    private var layoutParams: RelativeLayout.LayoutParams? = null

    init {
        // Without multi, earlier animations in the shared container are cleared so this one
        // replaces them; with multi they stack.
        if (!animationAttribute.multi) {
            container.removeAllViews()
        }
        this.listener = listener
        this.container = container
        val themeInfo = (SkinModuleLocator.get() as SkinModuleImpl).loadCurrentThemeInfo()
        if (!TextUtils.isEmpty(animationAttribute.path) && themeInfo != null) {
            // the theme origin (0 or 1) selects how the file is read
            val gifFile = when (themeInfo.getmThemeOrigin()) {
                0 -> {
                    MediaCache.instance.readAssetBytes(context, animationAttribute.path)
                }
                1 -> {
                    MediaCache.instance.readSdcardFile(context, animationAttribute.path)
                }
                else -> {
                    // Any other origin yields no bytes, so ready stays false and nothing is shown.
                    null
                }
            }
            try {
                if (gifFile != null) {
                    gifDrawable = GifDrawable(gifFile)
                    // A repeat of -1 maps to loop count 0, which the gif library treats as
                    // endless; a repeat of 0 makes no call and keeps the file's own loop count.
                    if (animationAttribute.repeat == -1) {
                        gifDrawable?.let { it.setLoopCount(0) }
                    }
                    if (animationAttribute.repeat > 0) {
                        gifDrawable?.let { it.setLoopCount(animationAttribute.repeat) }
                    }
                    gifDrawable?.let { it.setSpeed(animationAttribute.speed.toFloat()) }
                    gifView = GifImageView(context)
                    // scaleType is an ordinal into ImageView.ScaleType and must be within that
                    // enum's range, e.g. 6 picks CENTER_CROP.
                    if (animationAttribute.scale >= 0) {
                        gifView?.setScaleType(ImageView.ScaleType.values()[animationAttribute.scaleType])
                    }
                    gifDrawable?.let {
                        it.addAnimationListener(
                            GifCompletionListener(
                                this,
                                listener,
                                animationAttribute,
                                container
                            )
                        )
                    }
                    // The touch listener goes on the whole container, not on the gif view.
                    if (animationAttribute.interrupt) {
                        container.setOnTouchListener(
                            AnimationTouchListener(
                                this,
                                listener,
                                container
                            )
                        )
                    }
                    gifView?.setImageDrawable(gifDrawable)
                    if (animationAttribute.scale >= 0) {
                        gifView?.setScaleType(ImageView.ScaleType.values()[animationAttribute.scaleType])
                    }
                    // Both sides default to -1 (MATCH_PARENT); the gif gets a fixed size only when
                    // width and height are both positive, e.g. width 0 with height 50 still fills
                    // the container.
                    var width = -1
                    var height = -1
                    if (animationAttribute.width > 0 && animationAttribute.height > 0) {
                        width = animationAttribute.width
                        height = animationAttribute.height
                    }
                    // x and y mark the centre: x 200 with width 100 puts the view's left edge at
                    // 150.
                    if (animationAttribute.x >= 0 && animationAttribute.y >= 0) {
                        gifView?.x = (animationAttribute.x - animationAttribute.width / 2).toFloat()
                        gifView?.y =
                            (animationAttribute.y - animationAttribute.height / 2).toFloat()
                    }
                    layoutParams = RelativeLayout.LayoutParams(width, height)
                    ready = true
                }
            } catch (e: IOException) {
                TextUtil.logError(" error ", e, "gif")
                listener!!.onUpdate("error $e")
            }
        }
    }

    /**
     * Returns the view built in init; it is null when loading failed or after stop.
     */
    @JvmName("getGifView")
    fun getGifView(): GifImageView? {
        return gifView
    }

    /**
     * Only when ready: onStart fires, then the view joins the container, then the drawable starts.
     */
    override fun start() {
        if (ready) {
            listener?.onStart()
            container?.addView(gifView, layoutParams)
            gifDrawable?.start()
        }
    }

    /**
     * Runs whether or not the gif loaded; removeAllViews clears every child of the container,
     * including stacked animations.
     */
    override fun stop() {
        listener?.onPause()
        gifDrawable?.recycle()
        gifView = null
        container?.removeAllViews()
    }
}

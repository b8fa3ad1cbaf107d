/*
 * Plays a Lottie animation described by an animation attribute inside a shared container. Unlike
 * the gif player, the constructor only stores its inputs. Each start call resets ready, builds a
 * fresh LottieAnimationView, loads the json according to the theme origin, applies scale, repeat,
 * speed, size and centre position, and plays only if the json loaded. The fields are public
 * because LottieAnimatorListener and LottieTouchListener read the listener, view, container and
 * attribute to react to an animation's end and to touches.
 */
package app.skin.animation

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import app.component.attribute.AnimationItemAttribute
import app.ime.skin.SkinModuleLocator
import app.ime.skin.script.AnimationListener
import app.skin.bootstrap.SkinModuleImpl
import com.airbnb.lottie.LottieAnimationView
import com.vivo.ai.ime.module.api.skin.animation.JoviAnimationView
import media.cache.MediaCache

@SuppressLint("ClickableViewAccessibility")
class LottieAnimation(
    context: Context?,
    container: JoviAnimationView,
    animationAttribute: AnimationItemAttribute,
    listener: AnimationListener?
) : AnimationHandler {
    var lottieView: LottieAnimationView? = null
    var layoutParams: RelativeLayout.LayoutParams? = null
    var container: JoviAnimationView? = null
    var context: Context?
    var ready = false
    var listener: AnimationListener? = null
    var attribute: AnimationItemAttribute? = null
    override fun start() {
        // Reset so that a failed load on this call cannot reuse the ready state of an earlier
        // call.
        ready = false
        if (attribute != null) {
            if (!attribute!!.multi) {
                container?.removeAllViews()
            }
            lottieView = LottieAnimationView(context)
            val themeInfo = (SkinModuleLocator.get() as SkinModuleImpl).loadCurrentThemeInfo()
            if (!TextUtils.isEmpty(attribute!!.path) && themeInfo != null) {
                // the theme origin (0 or 1) selects how the json is read
                val jsonObject = when (themeInfo.getmThemeOrigin()) {
                    0 -> MediaCache.instance.loadAssetJson(
                        context,
                        attribute!!.path
                    )
                    1 -> MediaCache.instance.loadSdcardJson(
                        context,
                        attribute!!.path
                    )
                    else -> {
                        null
                    }
                }
                if (jsonObject != null) {
                    lottieView?.scale = attribute!!.scale.toFloat()
                    if (attribute!!.scale >= 0) {
                        lottieView?.setScaleType(ImageView.ScaleType.values()[attribute!!.scaleType])
                    }
                    // The attribute path also serves as Lottie's cache key for this json.
                    lottieView?.setAnimationFromJson(jsonObject.toString(), attribute!!.path)
                    // repeat goes straight to Lottie's repeat count, where -1 repeats forever and
                    // 0 plays once.
                    lottieView?.repeatCount = attribute!!.repeat
                    lottieView?.speed = attribute!!.speed.toFloat()
                    if (attribute!!.interrupt) {
                        // Touches anywhere on the container, not just on the view, cancel and
                        // remove the animation.
                        container?.setOnTouchListener(LottieTouchListener(this))
                    }
                    lottieView?.addAnimatorListener(LottieAnimatorListener(this))
                    var width = -1
                    var height = -1
                    if (attribute!!.width > 0 && attribute!!.height > 0) {
                        width = attribute!!.width
                        height = attribute!!.height
                    }
                    // Sides default to -1 (MATCH_PARENT) unless width and height are both
                    // positive; x and y below mark the centre, so x 200 with width 100 puts the
                    // left edge at 150.
                    layoutParams = RelativeLayout.LayoutParams(width, height)
                    if (attribute!!.x >= 0 && attribute!!.y >= 0) {
                        lottieView!!.x = (attribute!!.x - attribute!!.width / 2).toFloat()
                        lottieView!!.y = (attribute!!.y - attribute!!.height / 2).toFloat()
                    }
                    ready = true
                } else {
                    // A null json leaves ready false and only reports through onUpdate.
                    this.listener?.onUpdate("jsonObject is null!")
                }
            }
        }
        // onStart is reported on every call, even when nothing will be played.
        listener?.onStart()
        if (ready) {
            container?.addView(lottieView, layoutParams)
            lottieView?.playAnimation()
        }
    }

    /**
     * Only stores the inputs; because start rebuilds the view each time, a LottieAnimation can be
     * started again after stop.
     */
    init {
        this.container = container
        this.context = context
        this.listener = listener
        attribute = animationAttribute
    }

    override fun stop() {
        listener?.onPause()
        // Only a view that was set up and played is cancelled; listeners are removed after this,
        // so callbacks triggered by the cancel still reach LottieAnimatorListener.
        if (ready) {
            lottieView?.cancelAnimation()
        }
        lottieView?.removeAllAnimatorListeners()
        lottieView?.clearAnimation()
        // Clears every child of the shared container, not only this view.
        container?.removeAllViews()
        lottieView = null
    }
}

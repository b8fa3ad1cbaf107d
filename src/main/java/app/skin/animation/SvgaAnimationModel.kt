/*
 * Plays an SVGA animation inside a JoviAnimationView container. The constructor resolves the
 * configured path against the current theme's origin, builds and configures an SVGAImageView, and
 * hands the stream to SVGAParser with a parse callback that receives this model; the load and
 * touch callbacks also get this model. start() attaches the view and plays it, while stop() tears
 * it down and drops the view and parser. Both act only when construction got far enough to set
 * ready.
 */
package app.skin.animation

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import app.component.attribute.AnimationItemAttribute
import app.ime.skin.SkinModuleLocator
import app.ime.skin.script.AnimationListener
import app.skin.bootstrap.SkinModuleImpl
import app.util3.ImeLog
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.vivo.ai.ime.module.api.skin.animation.JoviAnimationView
import media.cache.MediaCache
import java.io.InputStream

@SuppressLint("ClickableViewAccessibility")
class SvgaAnimationModel(context: Context?,
                         joviAnimationView: JoviAnimationView,
                         animationAttribute: AnimationItemAttribute,
                         callback: AnimationListener?
): AnimationHandler {

    /**
     * True only once a stream opened and a context was present; it gates start and stop.
     */
    var ready: Boolean = false
    var animationView: JoviAnimationView? = null
    var svgaView: SVGAImageView? = null
    var parser: SVGAParser? = null
    var callback: AnimationListener? = null
    var layoutParams: RelativeLayout.LayoutParams? = null

    init {
        ImeLog.debug("SvgaAnimationModel", "init()")
        this.animationView = joviAnimationView
        this.callback = callback
        // Unless several animations may share the container, earlier views are cleared first.
        if (!animationAttribute.multi) {
            joviAnimationView.removeAllViews()
        }
        val currentThemeInfo = (SkinModuleLocator.instance.get() as SkinModuleImpl).loadCurrentThemeInfo()
        var inputStream: InputStream? = null
        var path = animationAttribute.path
        if (!TextUtils.isEmpty(path)) {
            if (currentThemeInfo != null) {
                when (currentThemeInfo.getmThemeOrigin()) {
                    0 -> {
                        // 动画来自assets目录
                        inputStream = MediaCache.instance.openAssetStream(context, path)
                    }
                    1 -> {
                        // 动画来自sdcard目录
                        inputStream = MediaCache.instance.openSdcardStream(context, path)
                    }
                    else -> {
                    }
                }
                // Any other theme origin, or a stream that failed to open, leaves ready false, and
                // nothing is built.
                if (inputStream != null) {
                    if (context != null) {
                        svgaView = SVGAImageView(context, null, 0)
                        svgaView?.callback = SvgaLoadCallback(this, animationAttribute)
                        if (animationAttribute.scale >= 0) {
                            // scaleType is used as an index into ImageView.ScaleType.values() in
                            // declaration order.
                            svgaView?.scaleType = ImageView.ScaleType.values()[animationAttribute.scaleType]
                        }
                        svgaView?.loops = animationAttribute.repeat
                        if (animationAttribute.interrupt) {
                            joviAnimationView.setOnTouchListener(SvgaTouchListener(this, joviAnimationView))
                        }

                        svgaView?.scaleX = animationAttribute.scale.toFloat()
                        svgaView?.scaleY = animationAttribute.scale.toFloat()
                        svgaView?.alpha = animationAttribute.alpha.toFloat()
                        var width= ViewGroup.LayoutParams.MATCH_PARENT
                        var height=ViewGroup.LayoutParams.MATCH_PARENT
                        // Both sizes must be positive to replace MATCH_PARENT: width 200 with
                        // height 0 keeps both as MATCH_PARENT.
                        if (animationAttribute.width > 0&&animationAttribute.height > 0) {
                            width = animationAttribute.width
                            height = animationAttribute.height
                        }
                        layoutParams = RelativeLayout.LayoutParams(width, height)
                        if (animationAttribute.x>=0&&animationAttribute.y>=0) {
                            // x and y are treated as the centre, so x 300 with width 100 gives a
                            // left edge of 250; width / 2 is integer division.
                            svgaView?.setX(animationAttribute.x.toFloat() - animationAttribute.width / 2)
                            svgaView?.setY(animationAttribute.y.toFloat() - animationAttribute.height / 2)
                        }
                        ready = true
                        parser = SVGAParser(context)
                        // Parse results go to SvgaParseCallback, which holds this model.
                        parser?.decodeFromInputStream(inputStream, animationAttribute.mStyleId, SvgaParseCallback(this), true)
                    }
                }
            }
        }
    }

    override fun start() {
        if (ready) {
            callback?.onStart()
            // The view is added only here, with the layout params built in the constructor, so
            // nothing is visible before start().
            animationView?.addView(svgaView, layoutParams)
            svgaView?.startAnimation()
        }
    }

    override fun stop() {
        if (ready) {
            svgaView?.stopAnimation()
            svgaView?.clear()
            animationView?.removeView(svgaView)
        }
        // References are dropped even when ready is false.
        svgaView = null
        parser = null
    }

}

package app.skin.animation

import app.component.attribute.AnimationItemAttribute
import app.ime.skin.script.AnimationListener
import com.vivo.ai.ime.module.api.skin.animation.JoviAnimationView
import pl.droidsonroids.gif.AnimationListener as GifAnimationListener

/**
 * 动画视图回调类，保存播放所需的对象
 */
class GifCompletionListener(
    val gifAnimation: GifAnimation,
    val callback: AnimationListener?,
    val attribute: AnimationItemAttribute,
    val view: JoviAnimationView) : GifAnimationListener {

    /**
     * As for the other players: the listener hears the end, and the GIF view leaves the container
     * unless the attribute keeps it (loop or stay).
     */
    override fun onAnimationCompleted(loopNumber: Int) {
        callback?.onEnd()
        if (!attribute.loop && !attribute.stay) {
            view.removeView(gifAnimation.getGifView())
        }
    }
}

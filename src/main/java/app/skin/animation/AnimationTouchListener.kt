/*
 * On any touch, cancels the GIF animation: notifies the listener, recycles the drawable and
 * detaches the GIF view.
 */
package app.skin.animation

import android.view.MotionEvent
import android.view.View
import app.ime.skin.script.AnimationListener
import com.vivo.ai.ime.module.api.skin.animation.JoviAnimationView

/**
 * 动画视图的触摸事件回调类
 */
class AnimationTouchListener(val gifAnimation: GifAnimation,
    val callback: AnimationListener?,
    val view: JoviAnimationView?) : View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        callback?.onCancel()
        gifAnimation.gifDrawable?.recycle()
        view?.removeView(gifAnimation.getGifView())
        // False leaves the event unconsumed for normal handling.
        return false
    }

}

/*
 * Touch listener that cancels a player's animation on any touch: it notifies the listener, removes
 * the image view and leaves the event unconsumed.
 */
package app.skin.animation

import android.view.MotionEvent
import android.view.View

class TouchCancelListener(player: SkinAnimationPlayer) : View.OnTouchListener{

    val player: SkinAnimationPlayer

    init {
        this.player = player
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        player.listener?.onCancel()
        player.joviAnimationView.removeView(player.imageView)
        return false
    }

}

/*
 * Forwards one view's touches to its StyleRequest: a press caches the window position once, runs
 * the down and bubble animations, then calls initButtonStates; a release runs the up animation.
 * Returning false leaves the event unconsumed.
 */
package app.skin.style

import android.view.MotionEvent
import android.view.View

class ViewTouchListener(val owner: StyleRequest, val view: View) :
    View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                // cache the view's window position once
                if (owner.offset == null) {
                    val loc = IntArray(2)
                    // Storing the array before it is filled still works, because
                    // getLocationInWindow writes into the same array the request now holds.
                    owner.offset = loc
                    view.getLocationInWindow(loc)
                }
                owner.applyDownAnimation(view)
                owner.applyBubbleAnimation(view)
                owner.initButtonStates()
            }
            MotionEvent.ACTION_UP ->
                owner.applyUpAnimation(view)
        }
        return false
    }

}

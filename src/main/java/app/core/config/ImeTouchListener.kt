/*
 * Forwards each touch on the view to IMEService.handleTouch and returns its result, which tells
 * the view whether the event was consumed.
 */
package app.core.config

import android.view.MotionEvent
import android.view.View
import com.vivo.ai.ime.main.IMEService

class ImeTouchListener(val imeService: IMEService) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return IMEService.handleTouch(imeService, v, event)
    }
}

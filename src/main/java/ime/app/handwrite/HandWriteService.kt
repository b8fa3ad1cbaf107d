/*
 * Service interface for the handwriting feature's lifecycle: setting it up, creating and
 * destroying its view, starting, resetting, passing touch events through and reporting whether it
 * is active or idle.
 */
package ime.app.handwrite

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.xiaojinzi.component.impl.service.ServiceManager

interface HandWriteService {
    fun isHandWriteActive(): Boolean
    fun setHandWriteListener(l: HandWriteListener?)
    fun destroyHandWrite()
    fun initHandWrite()
    fun isHandWriteIdle(): Boolean
    fun resetHandWrite()
    fun startHandWrite()
    fun destroyHandWriteView()
    fun createHandWriteView(parentView: View, keyBoard: ViewGroup): Boolean
    fun dispatchTouchEvent(ev: MotionEvent)


    /**
     * An empty listener type; setHandWriteListener accepts null, so a listener can also be
     * cleared.
     */
    interface HandWriteListener

    companion object {
        val service: HandWriteService
            get() {
                // Unlike the holder-based modules, this calls ServiceManager.get on every read, so
                // a missing implementation throws NullPointerException at each access.
                return ServiceManager.get(HandWriteService::class.java)!!
            }
    }
}

/*
 * Drives keyboard handwriting through the HandWriteManager singleton and tracks whether it is
 * active. initHandWrite initializes the manager, marks it active and lets the listener's detector
 * set up its view; destroyHandWrite tears the view down if the manager was initialized, re-adds
 * the candidate and composing listeners, marks it idle and resets the detector. The flag is read
 * and written under a lock on the TAG string, so isHandWriteActive and isHandWriteIdle always
 * return opposite values.
 */
package app.handwrite.input

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import app.handwrite.core.HandWriteManager
import app.ime.service.KeyboardManagerModule
import app.util3.ImeLog
import ime.app.handwrite.HandWriteService
import ime.app.handwrite.HandWriteService.HandWriteListener
import ime.candidate.impl.KeyboardServiceImpl
import app.ime.softkeyboard.gesture.DetectorCallback
import app.handwriting.CandidatePresenter
import app.composing.ComposingController
import com.xiaojinzi.component.anno.ServiceAnno

@ServiceAnno(HandWriteService::class, singleTon = true)
class KeyboardHandWriteService : HandWriteService {

    private val TAG = "VivoKeyboardHandWriteImpl"
    private var handWriteActive = false
    private var listener: HandWriteListener? = null

    private fun setHandWriteActive(active: Boolean) {
        synchronized(TAG) {
            handWriteActive = active
        }
    }

    override fun isHandWriteActive(): Boolean {
        synchronized(TAG) {
            return handWriteActive
        }
    }

    /**
     * The listener also becomes the manager's callback; it is cast to DetectorCallback at init and
     * destroy, so it must implement that.
     */
    override fun setHandWriteListener(l: HandWriteListener?) {
        HandWriteManager.getInstance().callback = l
        listener = l
    }

    override fun destroyHandWrite() {
        ImeLog.d(TAG, "destroyKeyboardHandWrite")
        val hwManager = HandWriteManager.getInstance()
        // Teardown runs only after initialize; candidates stop before the view's listeners are
        // cleared and the view is dropped.
        if (hwManager.isInitialized) {
            //stop candidates
            (KeyboardManagerModule.module as KeyboardServiceImpl).stopCandidates()
            //clear
            hwManager.handWriteView.clearListener()
            hwManager.handWriteView = null
            hwManager.setInitialized(false)
        }

        //addListener
        (KeyboardManagerModule.module as KeyboardServiceImpl).addListener(CandidatePresenter)
        (KeyboardManagerModule.module as KeyboardServiceImpl).addListener(ComposingController)
        setHandWriteActive(false)
        listener?.run { (listener as DetectorCallback).detector.resetState() }
    }

    override fun initHandWrite() {
        ImeLog.d(TAG, "initKeyboardHandWrite")
        HandWriteManager.getInstance().initialize()
        setHandWriteActive(true)
        listener?.run { (listener as DetectorCallback).detector.initHwView() }
    }

    override fun isHandWriteIdle(): Boolean {
        synchronized(TAG) {
            return !handWriteActive
        }
    }

    override fun resetHandWrite() {
        HandWriteManager.getInstance().syncTraditionalSwitch()
    }

    override fun startHandWrite() {
        HandWriteManager.getInstance().handWriteView?.setStartHandWrite(true)
    }

    /**
     * Hides the preview and recycles the view's bitmap but keeps the view; destroyHandWrite is
     * what drops it.
     */
    override fun destroyHandWriteView() {
        ImeLog.d(TAG, "destroyKbHwView")
        HandWriteManager.getInstance().run {
            dismissPreview()
            handWriteView?.recycleBitmap()
        }
    }

    override fun createHandWriteView(parentView: View, keyBoard: ViewGroup): Boolean {
        ImeLog.d(TAG, "createKbHwView")
        return HandWriteManager.getInstance().showPreview(parentView, keyBoard)
    }

    override fun dispatchTouchEvent(ev: MotionEvent) {
        HandWriteManager.getInstance().handWriteView?.handleTouch(ev)
    }

}

/*
 * Holds the views of one input present, identified by presentType, and places them into the
 * ImeViewImpl container while attached. Content and full-screen views may be set before or after
 * attach: each setter swaps the view and adds it only if a container is present, while onAttach
 * adds whatever is already held. After attach, a polling check waits for feature loading and then
 * tells the current present the loader is ready, at most once per instance; pause and detach
 * cancel the polling.
 */
package app.core.config

import android.view.View
import app.calendar.lunar.ImeUtils
import app.ime.base.KeyboardApp
import app.ime.holder.ImeWrapperService
import app.ime.holder.InputPresent
import app.ime.holder.ImeNavService
import app.ime.holder.PresentView
import app.util3.ImeLog

class ViewPresenter(private val presentType: Int) : PresentView {
    /**
     * Set before the present is checked, so onLoaderReady is tried only once; a present that is
     * not current or has not started at that moment is not retried here.
     */
    private var loadingFinished: Boolean = false
    private var loadingChecker: LoadingChecker = LoadingChecker()
    private var panelView: View? = null
    var backgroundView: View? = null
        private set
    private var overlayView: View? = null
    private var started: Boolean = false
    private var presentContainer: ImeViewImpl? = null

    // Polls until the features are loaded, then reports loading as finished
    inner class LoadingChecker : Runnable {
        /**
         * Re-posts itself every 20 ms through KeyboardApp until isFeatureReady turns true.
         */
        override fun run() {
            ImeLog.debug(TAG, "checking loading ")
            if (!InputPanelImpl.instance.isFeatureReady()) {
                KeyboardApp.requireInstance().postDelayed(this, 20L)
                return
            }
            this@ViewPresenter.checkLoadingFinished()
            this.cancelCheck()
        }

        fun cancelCheck() {
            val mainHandler = KeyboardApp.requireInstance().mainHandler
            mainHandler?.removeCallbacks(this)
        }

        /**
         * Drops any run queued on mainHandler, then checks at once instead of waiting 20 ms.
         */
        fun postCheck() {
            val mainHandler = KeyboardApp.requireInstance().mainHandler
            mainHandler?.removeCallbacks(this)
            ImeLog.debug(TAG, "checking loading ")
            if (!InputPanelImpl.instance.isFeatureReady()) {
                KeyboardApp.requireInstance().postDelayed(this, 20L)
            } else {
                this@ViewPresenter.checkLoadingFinished()
                this.cancelCheck()
            }
        }
    }

    /** The present starts input in [imeView]: its views go into the input view's panel. */
    fun onAttach(present: InputPresent, imeView: ImeWrapperService) {
        presentContainer = imeView as ImeViewImpl
        started = true
        backgroundView?.let { imeView.addInputView(it) }
        overlayView?.let { imeView.addOverrideView(it) }
    }

    fun onAfterAttach() {
        loadingChecker.postCheck()
    }

    fun onAfterShow() {
        backgroundView?.bringToFront()
    }

    fun onAfterPause() {
        loadingChecker.cancelCheck()
    }

    /**
     * Views leave their parents but stay referenced, so a later onAttach adds them again.
     */
    fun onDetach() {
        loadingChecker.cancelCheck()
        ImeUtils.removeViewSelf(backgroundView)
        ImeUtils.removeViewSelf(overlayView)
        presentContainer = null
        started = false
    }

    /** The present's keyboard view, laid into the panel once attached. */
    fun onSetContentView(view: View?) {
        // Replacing the view detaches the old one from its parent; setting the same view keeps it
        // in place.
        if (backgroundView !== view) {
            ImeUtils.removeViewSelf(backgroundView)
        }
        backgroundView = view
        if (view != null) {
            presentContainer?.addInputView(view)
        }
    }

    /** A view laid over the whole input view (the launch animation); null takes it away. */
    fun onSetFullView(view: View?) {
        if (overlayView !== view) {
            ImeUtils.removeViewSelf(overlayView)
        }
        overlayView = view
        presentContainer?.addOverrideView(view)
    }

    private fun checkLoadingFinished() {
        if (this.loadingFinished) {
            return
        }
        this.loadingFinished = true
        ImeLog.debug(TAG, "checking loadingFinishend ")
        val currentPresent = (ImeNavService.imeNav as InputPresentManager).currentPresent
        if (currentPresent.presentType == this.presentType && currentPresent.hasStartInput) {
            currentPresent.onLoaderReady()
        }
    }

    companion object {
        private val TAG: String = "IMEService-InputPresent-View"
    }
}

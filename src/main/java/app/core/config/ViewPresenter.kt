package app.core.config

import android.view.View
import app.ime.base.KeyboardApp
import app.ime.holder.ImeNavService
import app.ime.holder.PresentView
import app.util3.ImeLog

class ViewPresenter(private val presentType: Int) : PresentView {
    private var loadingFinished: Boolean = false
    private var loadingChecker: LoadingChecker = LoadingChecker()
    private var panelView: View? = null
    private var backgroundView: View? = null
    private var overlayView: View? = null
    private var started: Boolean = false
    private var presentContainer: ImeViewImpl? = null

    // Polls until the features are loaded, then reports loading as finished
    inner class LoadingChecker : Runnable {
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
         * Removes any queued check first, so repeated calls leave a single pending check; finishes
         * at once when the features are already loaded.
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

    /**
     * Runs at most once per presenter. onLoaderReady is called only when this presenter's type is
     * current and that present has started input.
     */
    private fun checkLoadingFinished() {
        if (this.loadingFinished) {
            return
        }
        this.loadingFinished = true
        ImeLog.debug(TAG, "checking loadingFinishend ")
        val currentPresent = (ImeNavService.provider.get() as InputPresentManager).currentPresent
        if (currentPresent.presentType == this.presentType && currentPresent.hasStartInput) {
            currentPresent.onLoaderReady()
        }
    }

    companion object {
        private val TAG: String = "IMEService-InputPresent-View"
    }
}

/*
 * Reapplies the window and floating state for the listener's service, then either shows the
 * default panel or dismisses it; without an InputMethodService nothing runs. Outside special mode,
 * floating or autoShow sets input action 0 and posts the default state. For example, floating
 * false with autoShow false dismisses the panel.
 */
package app.core.config

import com.vivo.ai.ime.main.IMEService
import ime.view.manager.ImeViewManager
import app.ime.layout.ImeViewManagerLocator
import app.ime.state.ImeConfig
import app.ime.holder.ImeNavService

class PanelShowTask(val listener: ImeDeviceStateListener, val floating: Boolean) : Runnable {
    override fun run() {
        if (this.listener.imeService.getInputMethodService() != null) {
            IMEService.refreshWindow(this.listener.imeService)
            (ImeViewManagerLocator.getService() as ImeViewManager).setFloating(this.listener.imeService.getInputMethodService(), this.floating)
            val config: ImeConfig = (ImeViewManagerLocator.getService() as ImeViewManager).currentConfig
            if (!config.isSpecialMode() && (this.floating || config.autoShow)) {
                this.listener.imeService.setInputAction(0)
                (ImeNavService.imeNav as InputPresentManager).postDefaultState()
            } else {
                this.listener.imeService.dismissPanel()
            }
        }
    }
}

/*
 * Once the IME becomes hidden, stops listening for device state and posts the restart 300 ms
 * later.
 */
package app.core.config

import app.devicestate.DeviceStateManager

internal class ImeVisibilityListener(private val service: InputPanelImpl) :
    DeviceStateManager.StateListenerAdapter() {
    override fun onImeVisibleChanged(visible: Boolean) {
        if (visible) return
        service.unregisterStateListener()
        service.mainHandler.postDelayed(RestartImeTask, 300)
    }
}

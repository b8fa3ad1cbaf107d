/*
 * Turns device state changes into posted work for the input service. Screen off refreshes
 * remembered words, and charging on refreshes common data, both on the engine handler. Charging,
 * foreground and the debug flag decide when the service is told to start input. Night mode and
 * landscape changes run on the service handler instead.
 */
package app.core.config

import app.calendar.lunar.ImeUtils
import app.devicestate.DeviceStateManager
import app.util3.AppConfig
import com.vivo.ai.ime.main.IMEService

class ImeDeviceStateListener(val imeService: IMEService) : DeviceStateManager.StateListenerAdapter() {

    override fun onScreenChanged(on: Boolean) {
        if (!on) ImeUtils.getEngineHandler().post(RememberWordsRefresher)
    }

    override fun onChargingChanged(charging: Boolean) {
        if (charging) {
            ImeUtils.getEngineHandler().post(CommonRefresher)
            // In debug builds, charging does not notify; foreground does that instead.
            if (!AppConfig.isDebug) IMEService.notifyCallStartInput(imeService)
        }
    }

    override fun onForegroundChanged(foreground: Boolean) {
        if (foreground) {
            // Charging is refreshed first so the release-build check below reads the current
            // value.
            DeviceStateManager.getInstance().updateCharging(imeService.isCharging)
            if (AppConfig.isDebug) {
                IMEService.notifyCallStartInput(imeService)
            } else {
                val stateManager = DeviceStateManager.getInstance()
                // Release builds notify on foreground only while charging.
                if (stateManager.isCharging) IMEService.notifyCallStartInput(imeService)
            }
        }
    }

    override fun onNightModeChanged(nightMode: Boolean) {
        imeService.handler.post(DeviceStateChecker)
    }

    override fun onLandscapeChanged(landscape: Boolean) {
        imeService.handler.post(PanelShowTask(this, landscape))
    }
}

/*
 * Runs the pay check on its bound CheckPayInfo when a mode change reports a day index above zero.
 */
package app.theme.pay

import app.devicestate.DeviceStateManager
import app.util3.ImeLog

class DayAlarmListener(private val checkPayInfo: CheckPayInfo) :
    DeviceStateManager.StateListenerAdapter() {

    override fun onModeChanged(dayIndex: Int) {
        ImeLog.info("CheckPayInfo", "onDayAlarmClock dayIndex = $dayIndex")
        if (dayIndex > 0) {
            CheckPayInfo.dispatchCheck(checkPayInfo)
        }
    }

}

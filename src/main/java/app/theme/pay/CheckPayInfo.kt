/*
 * Keeps one shared pay-check object whose DayAlarmListener sends day changes back to
 * checkThemePay, which only logs the call.
 */
package app.theme.pay

import app.devicestate.DeviceStateManager
import app.util3.ImeLog

class CheckPayInfo {

    var payChecked = false

    val listener: DeviceStateManager.StateListener =
        DayAlarmListener(this)

    fun checkThemePay() {
        ImeLog.info("CheckPayInfo", "checkThemePay")
    }

    companion object {

        @JvmField
        val EMPTY: CheckPayInfo? = null

        @JvmField
        val instance = CheckPayInfo()

        @JvmStatic
        fun getInstance(): CheckPayInfo {
            return instance
        }

        @JvmStatic
        fun dispatchCheck(payInfo: CheckPayInfo) {
            payInfo.checkThemePay()
        }
    }

}

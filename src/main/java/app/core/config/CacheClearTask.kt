/*
 * Resets the launch timer and empties both the setting black list and white list when run.
 */
package app.core.config

import app.util3.LaunchTimer
import app.util3.SettingUtils

object CacheClearTask : Runnable {
    override fun run() {
        LaunchTimer.getInstance().reset()
        SettingUtils.blackList.clear()
        SettingUtils.whiteList.clear()
    }
}

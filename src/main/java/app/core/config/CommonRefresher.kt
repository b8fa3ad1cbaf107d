/*
 * Asks the shared CommonCore engine, through its mPtr handle, to refresh remembered words and then
 * dynamic data. Each step runs only when PinyinController currently has an action, and the action
 * is read again before the second step.
 */
package app.core.config

import app.core.loader.VivoCoreEngine
import com.vivo.ai.ime.common_engine.core.CommonCore
import app.ime.core.api.PinyinController
object CommonRefresher : Runnable {
    override fun run() {
        val action = PinyinController.getInstance().action
        if (action != null) {
            (action as VivoCoreEngine)
            val core = CommonCore.getInstance()
            core.engine_refresh_remember_words(core.mPtr)
        }
        val action2 = PinyinController.getInstance().action
        if (action2 != null) {
            action2 as VivoCoreEngine
            val core2 = CommonCore.getInstance()
            core2.engine_refresh_dynamic(core2.mPtr)
        }
    }
}

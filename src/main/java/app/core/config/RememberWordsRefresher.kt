/*
 * Refreshes only the engine's remembered words through CommonCore's mPtr handle, and only when
 * PinyinController currently holds an action.
 */
package app.core.config

import app.core.loader.VivoCoreEngine
import com.vivo.ai.ime.common_engine.core.CommonCore
import app.ime.core.api.PinyinController
object RememberWordsRefresher : Runnable {
    override fun run() {
        val action = PinyinController.getInstance().action
        if (action != null) {
            (action as VivoCoreEngine)
            val core = CommonCore.getInstance()
            core.engine_refresh_remember_words(core.mPtr)
        }
    }
}

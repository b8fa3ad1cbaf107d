package app.core.config

import app.ime.location.JoviLocationManager
import com.vivo.ai.ime.main.IMEModule

/**
 * Location init needs the module context and runs once location is granted.
 */
object ModuleStartTask : Runnable {
    override fun run() {
        JoviLocationManager.getInstance().init(IMEModule.requireApp())
    }
}

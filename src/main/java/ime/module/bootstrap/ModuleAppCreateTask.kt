/*
 * Runnable for module startup: initializes the Rx accessibility setting, calls
 * rxJavaCaptureException on the given ModuleApp, then logs.
 */
package ime.module.bootstrap

import app.util3.ImeLog
import com.vivo.ai.ime.sticker.ModuleApp
import ime.module.bootstrap.rx.AccessibilitySetting

class ModuleAppCreateTask(val app: ModuleApp) : Runnable {

    override fun run() {
        AccessibilitySetting.initAccessibilitySetting()
        app.rxJavaCaptureException()
        ImeLog.debug("sticker", "ModuleApp onCreate")
    }

}

/*
 * Runnable that initializes the SmartService app service with the IMEApp, casting the service to
 * AppServiceImpl.
 */
package app.boot

import app.smart.service.SmartService
import com.vivo.ai.ime.IMEApp
import ime.app.service.AppServiceImpl

class InitCoreTask(private val app: IMEApp) : Runnable {

    override fun run() {
        (SmartService.getService() as AppServiceImpl).init(app)
    }
}

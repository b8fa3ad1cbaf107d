/*
 * Runnable that passes its service to IMEService.performStart when run.
 */
package app.core.config

import com.vivo.ai.ime.main.IMEService

class ServiceStarter(private val service: IMEService) : Runnable {

    override fun run() {
        IMEService.performStart(this.service)
    }
}

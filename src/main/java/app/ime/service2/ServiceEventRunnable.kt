/*
 * When run, passes the presenter to ExternalPresent.handleServiceEvent.
 */
package app.ime.service2

class ServiceEventRunnable(private val service: ExternalPresent) : Runnable {
    override fun run() {
        ExternalPresent.handleServiceEvent(service)
    }
}

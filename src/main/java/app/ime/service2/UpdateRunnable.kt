/*
 * When run, refreshes presenter state first, then recomputes candidates for its last key code.
 */
package app.ime.service2

class UpdateRunnable(private val service: ExternalPresent) : Runnable {
    override fun run() {
        ExternalPresent.updateState(service)
        ExternalPresent.updateCandidates(service, ExternalPresent.getLastKeyCode(service), null)
    }
}

package app.commit

/**
 * Runnable wrapper so composing state can be reset from a posted task.
 */
class ResetComposingTask(private val service: BasicPresent) : Runnable {

    override fun run() {
        service.resetComposingState()
    }
}

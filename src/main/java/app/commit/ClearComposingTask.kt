package app.commit

/**
 * Runnable wrapper so composing state can be cleared from a posted task.
 */
class ClearComposingTask(private val service: BasicPresent) : Runnable {

    override fun run() {
        service.clearComposingState()
    }
}

package app.commit

/**
 * Runnable wrapper so the engine's extra parameters (target package, editor action, location)
 * are reset from a posted task for the field that just started.
 */
class ResetComposingTask(private val service: BasicPresent) : Runnable {

    override fun run() {
        service.setExtraParameter()
    }
}

package app.commit

/**
 * Runnable wrapper so the quick-phrase processor is cleared and reloaded off the main thread at
 * each input start.
 */
class ClearComposingTask(private val service: BasicPresent) : Runnable {

    override fun run() {
        service.initElvoVelProcessor()
    }
}

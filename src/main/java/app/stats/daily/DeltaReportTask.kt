/*
 * Runnable that triggers the word-count tracker's deletion check when it is posted.
 */
package app.stats.daily

class DeltaReportTask(private val owner: WordCountTracker) : Runnable {
    override fun run() {
        owner.reportDelta()
    }
}

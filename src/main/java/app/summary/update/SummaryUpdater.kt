package app.summary.update

import app.net.weakref.TaskLifecycle

/**
 * Besides TaskLifecycle's start and stop, asks the server which content changed.
 */
interface SummaryUpdater : TaskLifecycle {
    fun requestUpdateTime()
}

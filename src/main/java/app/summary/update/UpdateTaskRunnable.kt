/*
 * Runs on the engine handler and passes each changed type, in list order, to
 * RequestSummaryManager.handleUpdateType.
 */
package app.summary.update

import app.summary.update.model.UpdateType

/**
 * 下载与升级任务runnable
 */
class UpdateTaskRunnable(private val manager: RequestSummaryManager, private val types: List<UpdateType>) : Runnable {
    override fun run() {
        types.forEach {
            manager.handleUpdateType(it)
        }
    }
}

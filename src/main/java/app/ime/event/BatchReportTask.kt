/*
 * Reports a stack of restored statistics items in slices, one slice per run on the engine handler.
 * Each run pops and reports up to eleven items, then hands any remainder back to GatherItemManager
 * to be posted again after 1500 ms. When the input service is not running, the run returns at once
 * and the remaining stack is not rescheduled.
 */
package app.ime.event

import app.core.config.InputPanelImpl
import app.ime.holder.ImePanelService
import app.util3.ImeLog
import java.util.Stack

class BatchReportTask constructor(private val manager: GatherItemManager, private val iters: Stack<GatherItem>) : Runnable {

    override fun run() {
        if (!(ImePanelService.imePanel as InputPanelImpl).isServiceRunning()) {
            return
        }

        var sum = 0
        ImeLog.debug(GatherItemManager.TAG, "batchReport,size = " + iters.size)

        // report at most 11 items per run, the rest is posted again
        while (iters.isNotEmpty()) {
            val curr = iters.pop()
            curr.report()
            sum += 1

            if (sum > 10) {
                break
            }
        }

        if (iters.isNotEmpty()) {
            manager.scheduleBatchReport(iters, 1500)
        } else {
            ImeLog.debug(GatherItemManager.TAG, "batchReport,finish!!")
        }
    }
}

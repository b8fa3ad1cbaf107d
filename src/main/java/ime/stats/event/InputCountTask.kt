/*
 * Loads the stored ShootCountGather, adds one to impreCount and saves it back; loading first keeps
 * earlier counts.
 */
package ime.stats.event

import app.ime.event.GatherItemManager

object InputCountTask : Runnable {
    override fun run() {
        val session = ShootCountGather()
        GatherItemManager.getInstance().loadItem(session, null)
        session.impreCount++
        GatherItemManager.getInstance().saveItem(session, null)
    }
}

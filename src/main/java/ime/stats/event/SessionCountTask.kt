/*
 * Loads the stored ShootCountGather, adds one to clickCount and saves it back; loading first keeps
 * earlier counts.
 */
package ime.stats.event

import app.ime.event.GatherItemManager

object SessionCountTask : Runnable {
    override fun run() {
        val session = ShootCountGather()
        GatherItemManager.getInstance().loadItem(session, null)
        session.clickCount++
        GatherItemManager.getInstance().saveItem(session, null)
    }
}

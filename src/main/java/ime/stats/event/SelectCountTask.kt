/*
 * Loads the stored ShootCountGather, adds one to inputCount and saves it back; loading first keeps
 * earlier counts.
 */
package ime.stats.event

import app.ime.event.GatherItemManager

object SelectCountTask : Runnable {
    override fun run() {
        val inputSize = ShootCountGather()
        GatherItemManager.getInstance().loadItem(inputSize, null)
        inputSize.inputCount++
        GatherItemManager.getInstance().saveItem(inputSize, null)
    }
}

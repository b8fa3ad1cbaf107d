/*
 * Adds the two IntRef deltas to the KeyboardInputStat stored under the keyboard type: wdNumDelta
 * goes to wdNum and lenDelta goes to len.
 */
package ime.stats.event

import app.ime.event.GatherItemManager
import kotlin.jvm.internal.Ref

class KeyboardInputTask(private val type: String, private val wdNumDelta: Ref.IntRef, private val lenDelta: Ref.IntRef) : Runnable{

    override fun run() {
        val stat = KeyboardInputStat()
        GatherItemManager.getInstance().loadItem(stat, arrayOf(type))
        stat.wdNum += wdNumDelta.element
        stat.len += lenDelta.element
        GatherItemManager.getInstance().saveItem( stat, arrayOf(type))
    }
}

/*
 * Adds one commit and count to the CommitTextStat keyed by type and the commit text's length, so
 * len sums count rather than the text length.
 */
package ime.stats.event

import app.ime.event.GatherItemManager

/**
 *
 * 候选词上屏统计:相关统计项
 * 1-上屏长度累计
 * 2-上屏次数
 */
class CommitTextTask(val commitText: String, val type: String, val count : Int) : Runnable{

    override fun run() {
        val stat = CommitTextStat()
        val lenText = commitText.length.toString()
        GatherItemManager.getInstance().loadItem(stat, arrayOf(type, lenText))
        stat.input++
        stat.len += count
        GatherItemManager.getInstance().saveItem(stat, arrayOf(type, lenText))
    }
}

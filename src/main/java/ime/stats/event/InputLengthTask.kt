/*
 * Adds one commit to the running totals. For example, stored totals of 10 and 14, the text "hello"
 * and a length of 7 give wordLength 15 and inputLength 21. Both calls receive a null key array.
 */
package ime.stats.event

import app.ime.event.GatherItemManager

/**
 * 输入词长
 * 输入长度
 */
class InputLengthTask(private val text : String, private val length: Int) : Runnable {
    override fun run() {
        val report = InputLengthReport()
        GatherItemManager.getInstance().loadItem(report, null)
        report.wordLength = report.wordLength + text.length
        report.inputLength = report.inputLength + length
        GatherItemManager.getInstance().saveItem(report, null)
    }
}

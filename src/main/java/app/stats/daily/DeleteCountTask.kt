/*
 * Runnable that records a delete in InputSessionStat, and first counts a clear as well when the
 * engine's aligned composing text is null or empty.
 */
package app.stats.daily

import app.core.loader.VivoCoreEngine
import android.text.TextUtils
import app.ime.core.api.PinyinController
import app.ime.core.api.model.ComposingInfo
import ime.stats.event.InputSessionStat

object DeleteCountTask : Runnable {
    override fun run() {
        val composingInfo: ComposingInfo? =
            (PinyinController.getInstance().action as VivoCoreEngine?)?.composingInfo
        val text: String? = composingInfo?.alignInfo
        if (TextUtils.isEmpty(text)) {
            InputSessionStat.countClear()
        }
        InputSessionStat.countDelete()
    }
}

/*
 * Checks the cloud word results of one query, started by a QueryRunnable, against the service's
 * current query word before passing them on. A match is posted to the service's main handler as a
 * RecommendRunnable, so the words reach the callback on that handler's thread. A mismatch reports
 * -1, and empty results or no query report -2.
 */
package app.cloud.service

import android.text.TextUtils
import app.util.TextUtil
import app.util3.ImeLog
import com.vivo.ai.ime.module.api.core.model.ElvoVelInfo
import module.api.ElvoVelModule
import java.util.Hashtable

class CloudQueryCallback(val owner: QueryRunnable) : ElvoVelModule.ElvoVelCallback {

    override fun onWords(list: List<ElvoVelInfo>,
                         recommendTable: Hashtable<ElvoVelInfo,
                                 ArrayList<ElvoVelInfo>>, queryCode: String) {
        // Without a query word the results only count while the request has selected text
        val hasQuery = !TextUtils.isEmpty(owner.owner.sourceTag) || !owner.owner.currentRequest?.selectedList.isNullOrEmpty()
        if (hasQuery && list != null && list.isNotEmpty()) {
            val elvoVelInfo = list[0]
            // Only the first entry's code is compared, and the whole list follows that verdict.
            val cloudQueryCode = elvoVelInfo?.cloudQueryCode
            ImeLog.debug(owner.owner.tag,
                TextUtil.buildObjectString(" postQueryElvoVel=",
                    cloudQueryCode, "  mCurrentQueryWord=")
                    .append(owner.owner.sourceTag).toString())
            val sourceTag = owner.owner.sourceTag
            // Apostrophes are stripped for the second comparison, so a stored word "ni'hao" still
            // matches the cloud code "nihao".
            if (sourceTag != null && (sourceTag == cloudQueryCode || sourceTag.replace("'", "") == cloudQueryCode)
            ) {
                owner.owner.mainHandler.post(RecommendRunnable(this, list, recommendTable))
            } else {
                // If the query result does not match the filter, all results are discarded.
                ImeLog.debug(owner.owner.tag, "查询云词结果不匹配！")

                owner.owner.callback?.onResult(-1, "cloud word not paired", queryCode)
            }
        } else {
            owner.owner.callback?.onResult(-2,
                "cloud word is empty", queryCode)
        }
    }

    override fun onResult(code: Int, content: String, queryCode: String) {
        ImeLog.debug(owner.owner.tag, "查询云词失败！code=$code content=$content")
        owner.owner.callback?.onResult(code, content, queryCode)
    }
}

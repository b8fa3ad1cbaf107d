/*
 * Delivers the matched cloud words to the service callback when run. An empty list delivers
 * nothing, and a null sourceTag at run time throws.
 */
package app.cloud.service

import com.vivo.ai.ime.module.api.core.model.ElvoVelInfo
import java.util.Hashtable

class RecommendRunnable(private val mOwner: CloudQueryCallback, private val mCloudWords: List<ElvoVelInfo>, private val mGroupElvoVelTable: Hashtable<ElvoVelInfo, ArrayList<ElvoVelInfo>>) : Runnable {
    override fun run() {
        if (mCloudWords.isNotEmpty()) {
            mOwner.owner.owner.callback?.onWords(mCloudWords, mGroupElvoVelTable, mOwner.owner.owner.sourceTag!!)
        }

    }
}

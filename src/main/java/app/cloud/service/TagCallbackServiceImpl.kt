/*
 * Implements the meme module by forwarding tag requests to the TagListFetcher logic manager, which
 * is fetched from the registry singleton on each call. Results come back only through the given
 * ReportListener.
 */
package app.cloud.service

import app.http.portal.LogicManagerRegistry
import app.report.callback.ReportListener
import app.tag.callback.TagListFetcher
import com.xiaojinzi.component.anno.ServiceAnno
import module.api.MemeModule

@ServiceAnno(value = [MemeModule::class], singleTon = true)
class TagCallbackServiceImpl : MemeModule {
    override fun fetchTags(callBack: ReportListener) {
        val logicManager: TagListFetcher =
            LogicManagerRegistry.SingletonHolder.INSTANCE.getLogicManager(TagListFetcher::class.java)
        logicManager.fetchTags(callBack)
    }

    override fun requestTagWords(
        tagId: Number,
        page: Int,
        limit: Int,
        callBack: ReportListener
    ) {
        val logicManager: TagListFetcher =
            LogicManagerRegistry.SingletonHolder.INSTANCE.getLogicManager(TagListFetcher::class.java)
        // tagId, page and limit are passed on unchanged, with no range check here.
        logicManager.fetchTagsPage(tagId, page, limit, callBack)
    }
}

/*
 * Hands word resource files to the pinyin engine. The engine is reached through PinyinController's
 * action cast to VivoCoreEngine, and the word source is passed as its enum ordinal.
 */
package app.engine

import app.core.loader.VivoCoreEngine
import app.util3.ImeLog
import com.vivo.ai.ime.module.api.core.model.WordInfo
import com.vivo.ai.ime.operation.business_network.word.model.ServerUpdateInfo
import app.ime.core.api.PinyinController
import ime.net.http.AmountType

object EngineResourceAdder {

    /**
     * 向引擎添加词资源
     * @param wordSource 资源类型
     * @param paths 资源路径
     * @param serverUpdateInfo 服务端更新信息，为空时按全量加载
     * @return 加载结果标记
     */
    @JvmStatic
   fun addWordResource(wordSource: WordInfo.WordSource, paths: ArrayList<String>, serverUpdateInfo: ServerUpdateInfo?): Boolean {
        ImeLog.debug("EngineAddResource", "addWordResource: wordSource=" + wordSource + " paths=" + paths)
        // With no engine action available, nothing is loaded and the method returns false.
        val action = PinyinController.getInstance().action
        if (action != null) {
            // Server info supplies its own full-amount flag and version code. Without it, the load
            // is treated as a full load with version 0, for example (paths, source ordinal,
            // FULL_AMOUNT ordinal, 0).
            val priority: Boolean = if (serverUpdateInfo != null) {
                (action as VivoCoreEngine).loadOperationWordsByPath(
                    paths,
                    wordSource.ordinal,
                    serverUpdateInfo.serverFullAmount,
                    serverUpdateInfo.serverVersionCode
                )
            } else {
                (action as VivoCoreEngine).loadOperationWordsByPath(
                    paths,
                    wordSource.ordinal,
                    AmountType.FULL_AMOUNT.ordinal,
                    0
                )
            }
            // The engine's boolean result is returned unchanged.
            return priority
        }
        return false
    }
}

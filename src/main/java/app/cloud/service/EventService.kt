package app.cloud.service

import app.http.portal.LogicManagerRegistry
import app.translate.manager.TranslateManager
import com.xiaojinzi.component.anno.ServiceAnno
import app.translate.manager.TranslateCallback
import ime.feature.marker.TranslateModule
import module.api.TranslateModel
import ui.translate.presenter.TranslatePresenter

/**
 * 事件分发服务
 *
 * 功能：实现 [TranslateModel] 接口，为外部模块提供模块创建及翻译请求分发能力。
 * 设计思路：注册为单例服务，转发翻译请求到 [TranslateManager]。
 */
@ServiceAnno(singleTon = true, value = [TranslateModel::class])
class EventService : TranslateModel {

    /**
     * 创建翻译模块实例
     *
     * @return 返回一个新的 [TranslatePresenter] 实例作为 [TranslateModule]
     */
    override fun createModule(): TranslateModule {
        // Each call builds a fresh presenter even though this service is a singleton, so callers
        // never share module state.
        return TranslatePresenter()
    }

    /**
     * 分发翻译请求
     *
     * 通过 Registry 获取翻译管理器实例，并执行实际的翻译任务。
     *
     * @param info   需要翻译的原文
     * @param type   翻译类型
     * @param callBack 翻译结果回调
     */
    override fun dispatchRequest(info: String, type: String, callBack: TranslateCallback) {
        // The manager is looked up on every request rather than held, so the registry decides
        // which instance receives the text, type and callback.
        LogicManagerRegistry.SingletonHolder.INSTANCE.getLogicManager(TranslateManager::class.java).requestTranslate(
            info,
            type,
            callBack
        )
    }

}

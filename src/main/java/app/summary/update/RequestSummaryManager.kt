/*
 * Drives content updates. When download conditions allow, requestUpdateTime asks the server for
 * the latest update time of each content type, and UpdateTimeCallback stores the answer in
 * UpdateTimeInfoHolder.latestInfo and then calls addToUpdateTaskQueue. That method compares the
 * answer with the local record and posts an UpdateTaskRunnable to the engine handler, which calls
 * handleUpdateType once for each changed type. Each type is routed to the service or logic manager
 * that downloads it. Nothing here writes the local record, so a type keeps being reported as
 * changed until UpdateTimeInfoHolder.update runs for it.
 */
package app.summary.update

import app.calendar.lunar.ImeUtils
import app.config.callback.FuncConfigPresenter
import app.http.portal.BaseRequestSender
import app.http.portal.LogicManagerRegistry
import app.ime.layout.ScreenUtil
import app.keyboard.game.callback.GameKeyboardManager
import app.phrase.game.GamePhrasesManager
import app.request.body.ContentUpdateTimeRequest
import app.summary.update.model.UpdateTimeInfoHolder
import app.summary.update.model.UpdateType
import app.util3.ImeLog
import app.word.manager.SingleWordManager
import app.word.manager.WordManager
import phrase.sync.PhraseSyncManager

/**
 * 描述：入口类，请求各种资源更新
 */
class RequestSummaryManager : BaseRequestSender(), SummaryUpdater {


    /**
     * 依据update type类型作相对应的处理
     */
    fun handleUpdateType(t: UpdateType?) {
        // A null type is ignored. The when covers all 13 UpdateType values, so each type maps to
        // exactly one request.
        if (t != null) {
            when (t) {
                // The seven word-list types all go through the keyboard service. That service must
                // be a WordManager, or the cast throws ClassCastException while running on the
                // engine handler.
                UpdateType.NEW_WORD -> {
                    (ScreenUtil.getKeyboardService() as WordManager).requestNewWords()
                }
                UpdateType.HOT_WORD -> {
                    (ScreenUtil.getKeyboardService() as WordManager).requestHotWords()
                }
                UpdateType.WHITE_LIST -> {
                    (ScreenUtil.getKeyboardService() as WordManager).requestWhiteList()
                }
                UpdateType.BLACK_LIST -> {
                    (ScreenUtil.getKeyboardService() as WordManager).requestBlackList()
                }
                UpdateType.CONFUSED_WORD -> {
                    (ScreenUtil.getKeyboardService() as WordManager).requestConfusionDownload()
                }
                UpdateType.ASSOCIATE_BLACK_LIST -> {
                    (ScreenUtil.getKeyboardService() as WordManager).requestAssociateBlackList()
                }
                UpdateType.TRADITIONAL_RECTIFY -> {
                    (ScreenUtil.getKeyboardService() as WordManager).requestTraditionalRectify()
                }
                // These types are served by logic managers that are looked up by class in the
                // shared registry.
                UpdateType.SINGLE_WORD -> {
                    LogicManagerRegistry.SingletonHolder.INSTANCE.getLogicManager(SingleWordManager::class.java)
                            .requestSingleWord()
                }
                UpdateType.GAME_BW_LIST -> {
                    LogicManagerRegistry.SingletonHolder.INSTANCE.getLogicManager(GameKeyboardManager::class.java).requestGameKeyboard()
                }
                UpdateType.GAME_SCENE -> {
                    LogicManagerRegistry.SingletonHolder.INSTANCE.getLogicManager(GamePhrasesManager::class.java).syncPhrases(null)
                }
                // OPERATION_CONFIG and FUNC_CONFIG both go to FuncConfigPresenter, but to
                // different requests: the badge configuration and the feature configuration.
                UpdateType.OPERATION_CONFIG -> {
                    LogicManagerRegistry.SingletonHolder.INSTANCE.getLogicManager(FuncConfigPresenter::class.java).requestBadgeConfig()
                }
                // Common phrases use the settings service instead, which must be a
                // PhraseSyncManager or the cast throws.
                UpdateType.COMMON_QUICK_PHRASE -> {
                    (ScreenUtil.getSettingsService() as PhraseSyncManager).syncPhrases(true)
                }
                UpdateType.FUNC_CONFIG -> {
                    LogicManagerRegistry.SingletonHolder.INSTANCE.getLogicManager(FuncConfigPresenter::class.java)
                            .requestFuncConfig()
                }
            }
        }
    }

    /**
     * 添加升级任务队列
     */
    fun addToUpdateTaskQueue() {
        // Null means no server answer is held, so nothing is posted. An empty list still posts a
        // runnable, which then does nothing.
        val triggerList = UpdateTimeInfoHolder.getChangedTypes()
        if (triggerList != null) {
            ImeLog.debug("RequestSummaryManager", "requestUpdateTime addToUpdateTaskQueue: typeList=$triggerList")
            //提交升级任务
            ImeUtils.getEngineHandler().post(UpdateTaskRunnable(this, triggerList))
        }
    }

    /**
     * 获取上报时间
     */
    override fun requestUpdateTime() {
        // When the download conditions fail, only a log line is written and no request is sent, so
        // no update runs until this method is called again.
        if (ImeUtils.isDownloadDefaultConditionSatisfied()) {
            dispatchRequest(ContentUpdateTimeRequest(), UpdateTimeCallback(this))
        } else {
            ImeLog.debug("RequestSummaryManager", "requestUpdateTime condition satisfied failed")
        }
    }

}

/*
 * Keeps two sets of per-type update times: latestInfo, the server's most recent answer held only
 * in memory, and a local record loaded once from the key-value store. getChangedTypes compares the
 * two field by field to decide what to refresh. update(type) copies one type's time from
 * latestInfo into the local record, which marks that type as done in memory. save() persists the
 * whole local record, and that is needed for the change to survive a restart, since storage is
 * read only once.
 */
package app.summary.update.model

import app.storage.KeyValueStore
import app.util.TextUtil
import com.google.gson.Gson
import com.vivo.ai.ime.operation.commonutil.summary.model.UpdateTimeInfo

/**
 * 保存服务端最新的更新时间信息与本地已记录的更新时间信息
 */
object UpdateTimeInfoHolder {
    /**
     * Set by UpdateTimeCallback after a successful response. It is null before the first response,
     * or when the response carried no data, and then update and getChangedTypes do nothing.
     */
    var latestInfo: UpdateTimeInfo? = null
    /**
     * Loaded on first access only. An empty stored string makes Gson return null and a malformed
     * one throws, and both fall back to a fresh UpdateTimeInfo, so every type then looks changed
     * unless the server's values equal the defaults. Later writes to the store are not read again.
     */
    private val lazyInfo = lazy {
        try {
            val jsonString = KeyValueStore.getDefault().getString("update_time_info", "")
            Gson().fromJson(jsonString, UpdateTimeInfo::class.java) ?: UpdateTimeInfo()
        } catch (e: Exception) {
            UpdateTimeInfo()
        }
    }

    fun getInfo(): UpdateTimeInfo {
        return lazyInfo.value
    }

    /**
     * 将指定类型的最新更新时间同步到本地记录的信息中
     */
    @JvmStatic
    fun update(type: UpdateType?) {
        // Read into a local value so that the null check and the field reads below all use one
        // snapshot, even if latestInfo is reassigned meanwhile.
        val latestInfoCopy = latestInfo
        if (type != null && latestInfoCopy != null) {
            // Copies exactly the one field for this type. Nothing is written to storage here, so
            // save() must follow for the change to outlive the process.
            when (type) {
                UpdateType.NEW_WORD -> {
                    getInfo().newWord = latestInfoCopy.newWord
                }
                UpdateType.HOT_WORD -> {
                    getInfo().hotWord = latestInfoCopy.hotWord
                }
                UpdateType.WHITE_LIST -> {
                    getInfo().whitelist = latestInfoCopy.whitelist
                }
                UpdateType.BLACK_LIST -> {
                    getInfo().blacklist = latestInfoCopy.blacklist
                }
                UpdateType.CONFUSED_WORD -> {
                    getInfo().confusedWord = latestInfoCopy.confusedWord
                }
                UpdateType.ASSOCIATE_BLACK_LIST -> {
                    getInfo().assWordBlacklist = latestInfoCopy.assWordBlacklist
                }
                UpdateType.TRADITIONAL_RECTIFY -> {
                    getInfo().traditionalChineseRectify = latestInfoCopy.traditionalChineseRectify
                }
                UpdateType.SINGLE_WORD -> {
                    getInfo().singleWord = latestInfoCopy.singleWord
                }
                UpdateType.GAME_BW_LIST -> {
                    getInfo().gameKeyboardBWlist = latestInfoCopy.gameKeyboardBWlist
                }
                UpdateType.GAME_SCENE -> {
                    getInfo().gameScene = latestInfoCopy.gameScene
                }
                UpdateType.OPERATION_CONFIG -> {
                    getInfo().operationConfig = latestInfoCopy.operationConfig
                }
                UpdateType.COMMON_QUICK_PHRASE -> {
                    getInfo().commonPhraseInfo = latestInfoCopy.commonPhraseInfo
                }
                UpdateType.FUNC_CONFIG -> {
                    getInfo().clientFunc = latestInfoCopy.clientFunc
                }
            }
            TextUtil.logDebug("saveUpdateTime type=", type, "RequestSummaryManager")
        }
    }

    /**
     * 计算有变化的类型列表，没有最新信息时返回null
     */
    fun getChangedTypes(): List<UpdateType>? {
        // Uses the same snapshot approach as update. The checks run in a fixed order, and that
        // order sets the order in which types are handled: if only hotWord and clientFunc differ,
        // the result is [HOT_WORD, FUNC_CONFIG]. When all values are equal, the result is an empty
        // list, not null.
        val newInfo = latestInfo
        if (newInfo != null) {
            val oldInfo = getInfo()
            val triggerList = arrayListOf<UpdateType>()
            if (newInfo.blacklist != oldInfo.blacklist) {
                triggerList.add(UpdateType.BLACK_LIST)
            }
            if (newInfo.whitelist != oldInfo.whitelist) {
                triggerList.add(UpdateType.WHITE_LIST)
            }
            if (newInfo.newWord != oldInfo.newWord) {
                triggerList.add(UpdateType.NEW_WORD)
            }
            if (newInfo.hotWord != oldInfo.hotWord) {
                triggerList.add(UpdateType.HOT_WORD)
            }
            if (newInfo.confusedWord != oldInfo.confusedWord) {
                triggerList.add(UpdateType.CONFUSED_WORD)
            }
            if (newInfo.assWordBlacklist != oldInfo.assWordBlacklist) {
                triggerList.add(UpdateType.ASSOCIATE_BLACK_LIST)
            }
            if (newInfo.traditionalChineseRectify != oldInfo.traditionalChineseRectify) {
                triggerList.add(UpdateType.TRADITIONAL_RECTIFY)
            }
            if (newInfo.gameKeyboardBWlist != oldInfo.gameKeyboardBWlist) {
                triggerList.add(UpdateType.GAME_BW_LIST)
            }
            if (newInfo.gameScene != oldInfo.gameScene) {
                triggerList.add(UpdateType.GAME_SCENE)
            }
            if (newInfo.singleWord != oldInfo.singleWord) {
                triggerList.add(UpdateType.SINGLE_WORD)
            }
            if (newInfo.commonPhraseInfo != oldInfo.commonPhraseInfo) {
                triggerList.add(UpdateType.COMMON_QUICK_PHRASE)
            }
            if (newInfo.clientFunc != oldInfo.clientFunc) {
                triggerList.add(UpdateType.FUNC_CONFIG)
            }
            if (newInfo.operationConfig != oldInfo.operationConfig) {
                triggerList.add(UpdateType.OPERATION_CONFIG)
            }
            return triggerList
        }
        return null
    }

    /**
     * 更新数据到本地
     */
    fun save() {
        // Writes the whole local record as JSON under the same key the lazy loader reads,
        // overwriting the previous value.
        KeyValueStore.getDefault().putString("update_time_info", Gson().toJson(getInfo()))
    }
}

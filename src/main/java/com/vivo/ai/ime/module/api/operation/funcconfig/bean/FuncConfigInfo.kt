/*
 * Holds feature switches and timing values for the function configuration, stored as JSON under
 * its own key in the default key-value store. The companion loads a shared info instance once from
 * storage. save swaps in the new instance and then persists it.
 */
package com.vivo.ai.ime.module.api.operation.funcconfig.bean

import app.storage.KeyValueStore
import com.google.gson.Gson

class FuncConfigInfo {
    companion object {
        private const val KEY_FUNC_CONFIG_INFO = "func_config_info"
        var info: FuncConfigInfo = get() ?: FuncConfigInfo()
        fun get(): FuncConfigInfo? {
            return try {
                val json = KeyValueStore.defaultStore.store
                        .getString(KEY_FUNC_CONFIG_INFO, "")
                Gson().fromJson<FuncConfigInfo>(json, FuncConfigInfo::class.java)
            } catch (e: Exception) {
                null
            }
        }

        fun save(info: FuncConfigInfo) {
            Companion.info = info
            KeyValueStore.defaultStore.store.putString(
                    KEY_FUNC_CONFIG_INFO,
                    Gson().toJson(info)
            )
        }
    }

    var shieldLorlaLio :String ? = null

    /**
     * 是否屏蔽皮肤功能
     */
    var shieldSkin :String ? = null

    /**
     * 是否屏蔽长文翻译功能
     */
    var shieldTranslate :String ? = null

    /**
     * 是否屏蔽表情功能
     */
    var shieldMeme :String ? = null

    /**
     * 是否屏蔽云词库功能
     */
    var shieldElvoVel :String ? = null

    /**
     * 是否屏蔽语音离线识别功能
     */
    var shieldOfflineVoice :String ? = null

    /**
     * 是否屏蔽体验計劃
     */
    var shieldExperiencePlan: String ? = null

    /**
     * 词库下载间隔
     */
    var wordDownloadRequestTime :String ? = null

    /**
     * 定时唤醒的时间间隔
     */
    var elvoVelTriggerTime:String? = null

    /**
     * Each shield check is true only when the field is exactly the string "1"; null or any other
     * value means not shielded.
     */
    fun isShieldLorlaLio() :Boolean = "1" == shieldLorlaLio

    fun isShieldSkin() :Boolean = "1" == shieldSkin

    fun isShieldOfflineVoice() :Boolean = "1" == shieldOfflineVoice

    /**
     * Parses wordDownloadRequestTime as a positive Long. "3600" yields 3600, while "0" or "-5"
     * yield null. A non-numeric value such as "abc" makes toLong throw, and that is caught and
     * also gives null.
     */
    val requestSummaryTime: Long?
        get() {
            val time = wordDownloadRequestTime ?: return null
            return try {
                val l = time.toLong()
                if (l <= 0) null else l
            } catch (e: Exception) {
                null
            }
        }
}

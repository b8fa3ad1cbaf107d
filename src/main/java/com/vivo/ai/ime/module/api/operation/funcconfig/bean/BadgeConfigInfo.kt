/*
 * Holds badge configuration for skin and emoticon operations and persists it as one JSON string in
 * the default key-value store. The companion keeps a shared info instance, loaded from storage
 * once when the companion is first used. save replaces that instance and then writes it back, so
 * readers of info see the new value immediately.
 */
package com.vivo.ai.ime.module.api.operation.funcconfig.bean

import app.storage.KeyValueStore
import com.google.gson.Gson

class BadgeConfigInfo {

    var skinOperationConfigList: List<SkinInfo?>? = null
    var emoticonsOperationConfigList:List<MemeInfo?>? = null

    companion object{
        private const val KEY_BADGE_CONFIG_INFO = "key_badge_config_info"

        /**
         * Falls back to a fresh empty config when get returns null, so info itself is never null.
         */
        var info: BadgeConfigInfo = get() ?: BadgeConfigInfo()

        fun get(): BadgeConfigInfo? {
            return try {
                val json = KeyValueStore.defaultStore.store
                    .getString(KEY_BADGE_CONFIG_INFO, "")
                // Any exception while reading or parsing is caught and turned into null rather
                // than thrown.
                Gson().fromJson<BadgeConfigInfo>(json, BadgeConfigInfo::class.java)
            } catch (e: Exception) {
                null
            }
        }

        fun save(info: BadgeConfigInfo) {
            Companion.info = info
            KeyValueStore.defaultStore.store.putString(
                KEY_BADGE_CONFIG_INFO,
                Gson().toJson(info)
            )
        }

        class SkinInfo {
            var id:Long? = null
            var startTime: Long = 0
            var endTime: Long = 0
            var skinSubscriptType: Int? = null
            var skinSubscriptUrl: String? = null
            var isSkinShown: Boolean = false
            var toolBoxSubscriptType: Int? = null
            var toolBoxSubscriptUrl: String? = null
            var isToolBoxShown: Boolean = false
        }
        class MemeInfo {
            var id:Long? = null
            var startTime: Long = 0
            var endTime: Long = 0
            var emoticonsTabId: List<Number>? = null //需要更新的表情tab集合
            var emoticonsTabSubscriptType: Int? = null //tab表情角标类型
            var emoticonsClassificationSubscriptType: Int? = null //分类表情角标类型
            var isMemeShown = false
            var memeTabShown = ArrayList<Number>()
        }
    }
}

/*
 * Decides whether the skin and meme campaign badges should appear and records when they have
 * appeared, keeping that state as JSON in the default key-value store. Each check picks the first
 * configured campaign whose time window contains now. If nothing is cached or the cached id
 * differs, that campaign becomes the cache and is written back, so the check methods have side
 * effects. The mark methods re-run the check and set a flag only when the badge would show.
 * getSkinUrl reads the cache without refreshing it.
 */
package app.badge.input

import app.ime.setting.ImeSettingLocator
import app.ime.settings.SettingsServiceImpl
import app.storage.KeyValueStore
import com.google.gson.Gson
import com.vivo.ai.ime.module.api.operation.funcconfig.bean.BadgeConfigInfo
import com.vivo.ai.ime.module.api.operation.funcconfig.bean.FuncConfigInfo

/**
 * 徽标存储管理
 *
 * 提供判断皮肤徽标、表情徽标是否展示，获取皮肤徽标的跳转地址，
 * 并存储徽标的展示状态。
 */
object BadgeManager {
    private const val K_SKIN_BADGE = "K_SKIN_BADGE"
    private const val K_MEME_BADGE = "K_MEME_BADGE"

    // 皮肤徽标内容
    private var skinBadge: BadgeConfigInfo.Companion.SkinInfo? = try {
        // The cache is read once when the object initialises; any exception while parsing leaves
        // it null, and the first check fills it.
        Gson().fromJson(KeyValueStore.defaultStore.store.getString(K_SKIN_BADGE, ""), BadgeConfigInfo.Companion.SkinInfo::class.java)
    } catch (e: Exception) {
        null
    }

    // 表情徽标内容
    private var memeBadge: BadgeConfigInfo.Companion.MemeInfo? = try {
        Gson().fromJson(KeyValueStore.defaultStore.store.getString(K_MEME_BADGE, ""), BadgeConfigInfo.Companion.MemeInfo::class.java)
    } catch (e: Exception) {
        null
    }

    // ================================
    // 皮肤入口徽标
    // ================================

    /**
     * 是否展示皮肤徽标
     * @param entryPosition 入口位置，1代表工具箱入口，2代表皮肤入口
     */
    fun shouldShowSkinBadge(entryPosition: Int): Boolean {
        // The cast requires the settings locator to hold a SettingsServiceImpl. While the quick
        // setting is hidden, no badge is reported and the cache is left unchanged.
        val isVisible = (ImeSettingLocator.settings as SettingsServiceImpl).isQuickSettingVisible()
        if (!isVisible) {
            return false
        }
        // 是否存在可展示在入口的活动信息
        val currentTime = System.currentTimeMillis()
        // Both bounds are inclusive: a campaign with startTime 1000 and endTime 2000 matches at
        // both 1000 and 2000. Null entries are skipped, and the earliest listed match wins.
        val existMatchedInfo = BadgeConfigInfo.info.skinOperationConfigList?.firstOrNull {
            it != null && it.startTime <= currentTime && it.endTime >= currentTime
        } ?: return false // 没有则直接返回

        // 这里拿到的startTime和endTime是要展示的活动对应的时间
        skinBadge?.let {
            // 每个活动都有唯一id，如果更换id，则判定是新的，需要保存新的id并重置其他信息。
            if (it.id != existMatchedInfo.id) {
                // 更新id，重置其他的状态为默认
                skinBadge = existMatchedInfo
                // 属于新的活动，需要重置其他的布尔型状态参数 以便可以展示徽标
                KeyValueStore.defaultStore.store.putString(K_SKIN_BADGE, Gson().toJson(skinBadge))
            }
        } ?: kotlin.run {
            // skinBadge为空情况，首次尝试展示徽标
            skinBadge = existMatchedInfo
            // The cache now refers to the matched config object itself, so flags set later by
            // markSkinShown also change that list entry.
            KeyValueStore.defaultStore.store.putString(K_SKIN_BADGE, Gson().toJson(skinBadge))
        }

        // Only an explicit false shown flag allows the badge; a null flag counts as shown.
        // Example: toolBoxSubscriptType 1 with isToolBoxShown false gives true for position 1.
        // After markSkinShown(1) it gives false until a campaign with another id becomes active.
        return when (entryPosition) {
            1 -> {
                // 工具箱入口
                if (skinBadge?.toolBoxSubscriptType == 0) {
                    // 入口位不展示
                    return false
                }
                return if (skinBadge?.isToolBoxShown != false) {
                    // 已经展示过一次
                    false
                } else {
                    // 未曾展示过
                    true
                }
            }

            2 -> {
                // 皮肤入口
                if (skinBadge?.skinSubscriptType == 0) {
                    // 入口位不展示
                    return false
                }
                return if (skinBadge?.isSkinShown != false) {
                    // 已经展示过一次
                    false
                } else {
                    // 未曾展示过
                    true
                }
            }

            else -> false
        }
    }

    /**
     * 获取皮肤红点的跳转地址
     * @param entryPosition 入口位置
     */
    fun getSkinUrl(entryPosition: Int): String? {
        // This uses the last cached campaign without checking its time window or quick-setting
        // visibility. Only subscript type 2 yields a URL; any other type or position returns null.
        skinBadge ?: return null
        if (entryPosition == 1) {
            // 工具箱入口跳转
            if (skinBadge?.toolBoxSubscriptType == 2) {
                return skinBadge?.toolBoxSubscriptUrl
            }
        } else if (entryPosition == 2) {
            // 皮肤入口跳转
            if (skinBadge?.skinSubscriptType == 2) {
                return skinBadge?.skinSubscriptUrl
            }
        }
        return null
    }

    /**
     * 在展示一次角标后，记录已经展示状态
     * @param entryPosition 入口位置
     */
    fun markSkinShown(entryPosition: Int) {
        // The check also refreshes the cache, so the flag lands on the current campaign, and
        // nothing is written when the badge would not show.
        if (!shouldShowSkinBadge(entryPosition)) {
            return
        }

        when (entryPosition) {
            1 -> {
                // 工具箱入口
                skinBadge?.isToolBoxShown = true
            }

            2 -> {
                // 皮肤入口
                skinBadge?.isSkinShown = true
            }

            else -> {}
        }
        KeyValueStore.defaultStore.store.putString(K_SKIN_BADGE, Gson().toJson(skinBadge))
    }

    // ================================
    // 表情分类徽标
    // ================================
    /**
     * 只有徽标需要展示时才会将展示状态置为true
     */
    fun markMemeShown(tabId: Number? = null) {
        if (!shouldShowMemeBadge(tabId)) {
            return
        }

        // A null tabId marks the classification entry. Otherwise the tab id is added to
        // memeTabShown; if that collection is null nothing is added, but the badge is still
        // written back.
        if (tabId == null) {
            // 分类入口
            memeBadge?.isMemeShown = true
        } else {
            // 记录该分类已展示
            memeBadge?.memeTabShown?.add(tabId)
        }
        KeyValueStore.defaultStore.store.putString(K_MEME_BADGE, Gson().toJson(memeBadge))
    }

    /**
     * This uses the same matching and caching as shouldShowSkinBadge, but with the emoticons
     * config and without the quick-setting check. A shieldMeme value of "1" hides every meme badge
     * before any lookup.
     */
    fun shouldShowMemeBadge(tabId: Number? = null): Boolean {
        // 配置屏蔽表情时不展示
        if (FuncConfigInfo.info.shieldMeme == "1") {
            return false
        }

        val currentTime = System.currentTimeMillis()
        val existMatchedInfo =
            BadgeConfigInfo.info.emoticonsOperationConfigList?.firstOrNull {
                it != null && it.startTime <= currentTime && it.endTime >= currentTime
            } ?: return false // 没有则直接返回

        // 这里拿到的startTime和endTime是要展示的活动对应的时间
        memeBadge?.let {
            // 每个活动都有唯一id，如果更换id，则判定是新的，需要保存新的id并重置其他信息。
            if (existMatchedInfo.id != it.id) {
                // 更新id，重置其他的状态为默认
                memeBadge = existMatchedInfo
                // 属于新的活动，需要重置其他的布尔型状态参数 以便可以展示徽标
                KeyValueStore.defaultStore.store.putString(K_MEME_BADGE, Gson().toJson(memeBadge))
            }
        } ?: kotlin.run {
            // memeBadge为空情况，首次尝试展示徽标
            memeBadge = existMatchedInfo
            KeyValueStore.defaultStore.store.putString(K_MEME_BADGE, Gson().toJson(memeBadge))
        }

        val emoticonsTabSubscriptType = memeBadge?.emoticonsTabSubscriptType

        // Without a tabId, isMemeShown decides. With a tabId, the tab must be in emoticonsTabId
        // and not yet in memeTabShown. Example: emoticonsTabId [3, 5] and memeTabShown [3] give
        // true for 5 and false for 3 and 7.
        return if (tabId == null) {
            // 分类入口
            if (memeBadge?.emoticonsClassificationSubscriptType == 0) {
                // 入口位不展示
                return false
            }
            // 是否曾展示过入口红点，如果已展示，则入口红点不需要展示
            if (memeBadge?.isMemeShown != false) {
                false
            } else {
                true
            }
        } else {
            // 指定分类
            if (emoticonsTabSubscriptType == 0) {
                // 入口位不展示
                return false
            }
            // 1. memeBadge中emoticonsTabId 是该活动对应的包含带样式徽标的分类
            // 2. tabId是当前点击的分类
            if (memeBadge?.emoticonsTabId.isNullOrEmpty()) {
                return false
            }
            if (memeBadge?.emoticonsTabId?.contains(tabId) != true) {
                // 点击的不是需要展示content的徽标的包含的分类
                false
            } else {
                // 是否曾展示过该分类红点，如果已展示，则不需要展示
                if (memeBadge?.memeTabShown?.contains(tabId) != false) {
                    false
                } else {
                    true
                }
            }
        }
    }
}
